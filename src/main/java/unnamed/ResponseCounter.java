package unnamed;

import android.view.KeyEvent;

/**
 * Counts the answers to one key event; after the last, an event no responder handled goes to the
 * manager's onUnhandled.
 */
public class ResponseCounter {
    public final PluginHost manager;
    public final KeyEvent event;
    public int remaining;
    public boolean anyHandled;

    public ResponseCounter(PluginHost manager, KeyEvent event) {
        this.manager = manager;
        this.event = event;
        // One answer is expected per responder in the manager's primary array.
        remaining = ((KeyResponder[]) manager.primary).length;
    }

    public void onResponse(boolean handled) {
        anyHandled |= handled;
        // Only the answer that brings remaining to exactly zero can report; answers after it do
        // nothing.
        if (--remaining == 0 && !anyHandled) {
            manager.onUnhandled(event);
        }
    }
}
