/*
 * Decodes an incoming method call from bytes and encodes its success or error reply.
 */
package unnamed;

import java.nio.ByteBuffer;

public interface CallCodec {
    MethodCallData decodeCall(ByteBuffer buffer);

    ByteBuffer encodeSuccess(Object result);

    ByteBuffer encodeError(String code, String message, Object details);
}
