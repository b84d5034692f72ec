/*
 * Names an event channel together with the codec its messages use.
 */
package unnamed;

public class EventChannelSpec {
    public final String name;
    public final CallCodec codec;

    public EventChannelSpec(String name, CallCodec codec) {
        this.name = name;
        this.codec = codec;
    }
}
