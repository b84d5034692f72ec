package unnamed;

/**
 * A fragment manager's listener part; the manager builds it and keeps none of it.
 */
public class HostConsumer {
    public final PluginHost host;
    public final int kind;

    public HostConsumer(PluginHost host, int kind) {
        this.host = host;
        this.kind = kind;
    }
}
