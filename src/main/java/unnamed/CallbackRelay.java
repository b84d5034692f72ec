package unnamed;

/**
 * Kind 15 answers a read's pending call; built with a messenger, it holds the keyboard manager of
 * that messenger's view.
 */
public class CallbackRelay {
    public final int kind;
    public final PluginHost host;
    public final EngineMessenger messenger;
    public PluginHost handler;

    public CallbackRelay(int kind, PluginHost host) {
        this.kind = kind;
        this.host = host;
        this.messenger = null;
    }

    /**
     * Sets only the messenger, leaving kind 0 and no host; onResult and onError need the host of
     * the other constructor.
     */
    public CallbackRelay(EngineMessenger messenger) {
        this.kind = 0;
        this.host = null;
        this.messenger = messenger;
    }

    /**
     * The host's tertiary must be the PendingCall of the read.
     */
    public void onResult(String value) {
        ((PendingCall) host.tertiary).result.success(value);
    }

    public void onError(Exception exc) {
        host.onError(exc);
    }
}
