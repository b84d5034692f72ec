package unnamed;

/**
 * Kind 2 listens on a completer's cancellation and cancels the host's HandlerFuture.
 */
public class HostRunnable implements Runnable {
    public final int kind;
    public final PluginHost host;

    public HostRunnable(int kind, PluginHost host) {
        this.kind = kind;
        this.host = host;
    }

    @Override
    public void run() {
        ((HandlerFuture) host.tertiary).cancel();
    }
}
