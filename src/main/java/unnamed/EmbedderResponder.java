/*
 * Forwards each key event to the engine as a keydown or keyup message on "flutter/keydata" and
 * tells the handler whether the engine reported it handled.
 */
package unnamed;

import android.view.KeyEvent;

/**
 * The first responder: the engine's key data channel.
 */
public class EmbedderResponder implements KeyResponder {
    public final KeyChannelWrapper channel;

    public EmbedderResponder(EngineMessenger messenger) {
        channel = new KeyChannelWrapper(messenger);
    }

    @Override
    public void handleKeyEvent(KeyEvent event, ResponseHandler handler) {
        channel.send(event, handler, "flutter/keydata");
    }
}
