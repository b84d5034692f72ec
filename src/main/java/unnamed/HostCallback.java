package unnamed;

/**
 * A fragment manager's callback part; the manager builds it and keeps none of it.
 */
public class HostCallback {
    public final PluginHost host;

    public HostCallback(PluginHost host) {
        this.host = host;
    }
}
