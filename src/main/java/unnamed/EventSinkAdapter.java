package unnamed;

/**
 * The sink a listening stream is given; the channel holds it while the stream is active.
 */
public class EventSinkAdapter {
    public final PluginHost channel;

    /**
     * Keeps the channel that holds this sink while the stream is active.
     */
    public EventSinkAdapter(PluginHost channel) {
        this.channel = channel;
    }
}
