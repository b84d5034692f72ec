/*
 * Converts a serializable message to a byte buffer and back.
 */
package unnamed;

import java.io.Serializable;
import java.nio.ByteBuffer;

public interface PayloadCodec {
    ByteBuffer encode(Serializable message);

    Object decode(ByteBuffer buffer);
}
