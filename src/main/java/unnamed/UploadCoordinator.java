package unnamed;

/**
 * Stores an event and schedules its upload in one step.
 */
public class UploadCoordinator {
    public final EventDatabase store;
    public final PluginHost scheduler;

    public UploadCoordinator(EventDatabase store, PluginHost scheduler) {
        this.store = store;
        this.scheduler = scheduler;
    }

    public void send(TransportTarget target, QueuedEvent event) {
        // A new task is made per event; the work happens in its execute.
        new PluginHost(this, target, event, 28).execute();
    }
}
