package unnamed;

/**
 * The caller's stream behind an event channel.
 */
public interface EventStreamHandler {
    /**
     * Gets the sink when listening starts; onCancel ends the stream.
     */
    void onListen(EventSinkAdapter sink);

    void onCancel();
}
