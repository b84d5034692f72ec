/*
 * Links a queued event to its storage id and its transport target.
 */
package unnamed;

public class StoredEvent {
    public final long id;
    public final TransportTarget target;
    public final QueuedEvent event;

    public StoredEvent(long id, TransportTarget target, QueuedEvent event) {
        this.id = id;
        this.target = target;
        this.event = event;
    }
}
