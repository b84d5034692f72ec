package unnamed;

/**
 * Answers the pending call of a call handler: kind 0 when a write is done, kind 1 with the values
 * of readAll.
 */
public class ResultAdapter implements ResultCallback {
    public final PluginHost handler;
    public final int kind;

    public ResultAdapter(PluginHost handler, int kind) {
        this.handler = handler;
        this.kind = kind;
    }

    /**
     * Kind 0 answers null whatever it receives; any other kind passes obj through.
     */
    @Override
    public void onResult(Object obj) {
        ((PendingCall) handler.tertiary).result.success(kind == 0 ? null : obj);
    }

    @Override
    public void onError(Exception exc) {
        // Errors go to the handler, not straight to the pending call.
        handler.onError(exc);
    }
}
