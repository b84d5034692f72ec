package unnamed;

/**
 * A fragment manager's action part; the manager builds it and keeps none of it.
 */
public class HostAction {
    public final int kind;
    public final PluginHost host;

    public HostAction(int kind, PluginHost host) {
        this.kind = kind;
        this.host = host;
    }
}
