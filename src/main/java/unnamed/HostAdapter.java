package unnamed;

import android.view.KeyEvent;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * What an instance does depends on kind: 6 is a channel's incoming handler (first the channel,
 * second its AccessibilityMessageHandler), 23 reads all values for readAll (first the storage,
 * second the ResultAdapter), 19 hands the unlocked storage cipher to the callback in second, and
 * one built with a KeyChannelWrapper is the key channel's responder.
 */
public class HostAdapter implements ChannelMessageHandler, ResultCallback, KeyResponder {
    public final Object first;
    public final Object second;
    public final int kind;

    public HostAdapter(Object first, Object second, int kind, boolean _unused) {
        this.first = first;
        this.second = second;
        this.kind = kind;
    }

    public HostAdapter(KeyChannelWrapper wrapper) {
        this(wrapper, null, 0, false);
    }

    @Override
    public void onMessage(ByteBuffer buffer, ReplySink reply) {
        // The host's tertiary must be the codec of the channel.
        PayloadCodec codec = (PayloadCodec) ((PluginHost) first).tertiary;
        Object answer = ((AccessibilityMessageHandler) second).handle(codec.decode(buffer));
        // The handler's answer must be Serializable; the Boolean it returns is.
        reply.reply(codec.encode((Serializable) answer));
    }

    @Override
    public void onResult(Object obj) {
        SecureStorage storage = (SecureStorage) first;
        ResultCallback callback = (ResultCallback) second;
        // Kind 19 reads nothing and passes the storage cipher straight to the callback.
        if (kind != 23) {
            callback.onResult(storage.storageCipher);
            return;
        }
        try {
            HashMap values = new HashMap<>();
            // Plus 1 for the "_" after the prefix, so with prefix "p" the entry "p_key" yields
            // "key".
            int prefix = storage.options.keyPrefix.length() + 1;
            // readAll may throw; the error then goes to the callback, not to the caller.
            for (Object entry : storage.readAll(storage.preferences, (DataCipher) obj).entrySet()) {
                values.put(((String) ((Map.Entry) entry).getKey()).substring(prefix), ((Map.Entry) entry).getValue());
            }
            callback.onResult(values);
        } catch (Exception e) {
            callback.onError(e);
        }
    }

    @Override
    public void onError(Exception exc) {
        ((ResultCallback) second).onError(exc);
    }

    @Override
    public void handleKeyEvent(KeyEvent event, ResponseHandler handler) {
        ((KeyChannelWrapper) first).send(event, handler, "flutter/keyevent");
    }
}
