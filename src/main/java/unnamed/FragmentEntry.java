package unnamed;

/**
 * An active fragment, with the manager of its own children.
 */
public class FragmentEntry {
    public final PluginHost childHost;

    /**
     * Keeps the manager of this fragment's own children.
     */
    public FragmentEntry(PluginHost childHost) {
        this.childHost = childHost;
    }
}
