package unnamed;

/**
 * Encodes the answer to a method call and sends it as the reply.
 */
public class CallResult {
    public final ReplySink reply;

    public CallResult(ReplySink reply) {
        this.reply = reply;
    }

    /**
     * Always encoded with the shared standard codec, whatever codec the call arrived with.
     */
    public void success(Object result) {
        reply.reply(StandardCodecImpl.INSTANCE.encodeSuccess(result));
    }

    public void error(String code, String message, Object details) {
        reply.reply(StandardCodecImpl.INSTANCE.encodeError(code, message, details));
    }

    /**
     * A null reply means not implemented, the same answer the messenger gives a channel without a
     * handler.
     */
    public void notImplemented() {
        reply.reply(null);
    }
}
