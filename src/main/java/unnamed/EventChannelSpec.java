package unnamed;

/**
 * An event channel: its name, its codec and the messenger its events go out on.
 */
public class EventChannelSpec {
    public final EngineMessenger messenger;
    public final String name;
    public final CallCodec codec;

    public EventChannelSpec(EngineMessenger messenger, String name, CallCodec codec) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
    }
}
