package unnamed;

import android.view.KeyEvent;

import java.util.HashMap;

/**
 * Sends a key event to the engine; the reply says whether the engine handled it.
 */
public class KeyChannelWrapper {
    public final EngineMessenger messenger;

    public KeyChannelWrapper(EngineMessenger messenger) {
        this.messenger = messenger;
    }

    public void send(KeyEvent event, final ResponseHandler handler, String channel) {
        HashMap message = new HashMap<>();
        // Any action but down is sent as "keyup".
        message.put("type", event.getAction() == KeyEvent.ACTION_DOWN ? "keydown" : "keyup");
        message.put("keyCode", event.getKeyCode());
        messenger.send(channel, StandardCodecImpl.INSTANCE.encode(message),
                reply -> handler.onResponse(reply != null && Boolean.TRUE.equals(StandardCodecImpl.INSTANCE.decode(reply))));
    }
}
