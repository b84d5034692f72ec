/*
 * Sends a binary message on a named channel, with a callback for the reply.
 */
package unnamed;

import java.nio.ByteBuffer;

public interface MessageSender {
    void send(String channel, ByteBuffer message, ReplySink callback);
}
