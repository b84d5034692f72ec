package unnamed;

import java.nio.ByteBuffer;

/**
 * Decodes a binary reply with the channel's codec for the caller's callback.
 */
public class ReplyBridge implements ReplySink {
    public final int kind;
    public final PluginHost channel;
    public final ReplyCallback callback;

    public ReplyBridge(int kind, PluginHost channel, ReplyCallback callback) {
        this.kind = kind;
        this.channel = channel;
        this.callback = callback;
    }

    @Override
    public void reply(ByteBuffer reply) {
        // A null reply passes through as null without reaching the codec; tertiary must be a
        // PayloadCodec.
        callback.onReply(reply == null ? null : ((PayloadCodec) channel.tertiary).decode(reply));
    }
}
