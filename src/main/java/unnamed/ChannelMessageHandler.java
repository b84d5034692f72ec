/*
 * Handles one binary message on a channel and answers through the given reply sink.
 */
package unnamed;

import java.nio.ByteBuffer;

public interface ChannelMessageHandler {
    void onMessage(ByteBuffer buffer, ReplySink reply);
}
