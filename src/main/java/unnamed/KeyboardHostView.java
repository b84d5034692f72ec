/*
 * Routes the view's input: each key event goes to the keyboard manager first and reaches View's
 * own handling only when the manager returns false, and each request for an input connection makes
 * a new EditingConnection that is stored on the text input plugin before it is returned.
 */
package unnamed;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import io.flutter.plugin.editing.TextInputPlugin;

/**
 * The main view: it hands its key events to its keyboard manager, and its text field's connection
 * to the text input plugin.
 */
public class KeyboardHostView extends View implements ViewDelegate {
    public final EngineMessenger messenger;
    public final TextInputPlugin textInput = new TextInputPlugin();
    public final PluginHost keyboard;

    public KeyboardHostView(Context context, EngineMessenger messenger) {
        super(context);
        this.messenger = messenger;
        // messenger is assigned before the manager is created, so the view already returns it from
        // getBinaryMessenger when the manager receives the view.
        keyboard = new PluginHost(this);
    }

    @Override
    public EngineMessenger getBinaryMessenger() {
        return messenger;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return keyboard.handleEvent(event) || super.dispatchKeyEvent(event);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo editorInfo) {
        // Each call replaces the previous connection, so the plugin holds only the newest field's
        // connection.
        textInput.connection = new EditingConnection(this, messenger, editorInfo);
        textInput.client.acceptingText = true;
        return textInput.connection;
    }
}
