/*
 * Handles a key event and reports the outcome to the given response handler.
 */
package unnamed;

import android.view.KeyEvent;

public interface KeyResponder {
    void handleKeyEvent(KeyEvent event, ResponseHandler handler);
}
