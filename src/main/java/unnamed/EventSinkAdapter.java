package unnamed;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The sink of a listening stream; events are sent while it is the channel's active sink.
 */
public class EventSinkAdapter {
    public final PluginHost channel;

    public EventSinkAdapter(PluginHost channel) {
        this.channel = channel;
    }

    public void success(Object event) {
        EventChannelSpec spec = (EventChannelSpec) channel.tertiary;
        if (((AtomicReference) channel.secondary).get() == this) {
            spec.messenger.send(spec.name, spec.codec.encodeSuccess(event), null);
        }
    }
}
