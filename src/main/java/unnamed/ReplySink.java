/*
 * Takes the binary reply to one message; receivers handle null.
 */
package unnamed;

import java.nio.ByteBuffer;

public interface ReplySink {
    void reply(ByteBuffer reply);
}
