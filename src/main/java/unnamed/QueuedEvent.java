package unnamed;

import java.util.Map;

/**
 * An event to upload: its transport name, times, payload, optional code and metadata.
 */
public class QueuedEvent {
    public final String transportName;
    public final long eventMillis;
    public final long uptimeMillis;
    public final Payload payload;
    public final Integer code;
    public final Map metadata;

    /**
     * Takes the builder's fields as they are now. Metadata and payload stay the same objects, so
     * later changes to them show here.
     */
    public QueuedEvent(EventBuilder builder) {
        transportName = builder.transportName;
        eventMillis = builder.eventMillis;
        uptimeMillis = builder.uptimeMillis;
        payload = builder.payload;
        code = builder.code;
        metadata = builder.metadata;
    }
}
