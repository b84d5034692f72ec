package unnamed;

import java.nio.ByteBuffer;
import java.util.HashMap;

/**
 * Routes a message to the handler of its channel; without one the reply is null.
 */
public class EngineMessenger implements MessageSender {
    public final HashMap handlers = new HashMap<>();

    public void setMessageHandler(String channel, ChannelMessageHandler handler) {
        // One handler per channel: a new one replaces the old, and a null one counts as none.
        handlers.put(channel, handler);
    }

    @Override
    public void send(String channel, ByteBuffer message, ReplySink callback) {
        ChannelMessageHandler handler = (ChannelMessageHandler) handlers.get(channel);
        // A null callback becomes a no-op, so the replies below never call null.
        ReplySink reply = callback != null ? callback : answer -> { };
        if (handler == null) {
            // A channel without a handler gets a null reply, which means not implemented.
            reply.reply(null);
        } else {
            handler.onMessage(message, reply);
        }
    }
}
