/*
 * Turns values, method calls and replies into byte buffers and back with Java object streams.
 * encodeCall, encodeSuccess and encodeError first wrap their parts in an Object array and pass it
 * to encode, while decodeCall decodes and reads entries 0 and 1 into MethodCallData, so sender and
 * receiver must agree on that array layout. Every failure comes out as IllegalArgumentException.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.ByteBuffer;

/**
 * The channels' codec: a value is written with Java serialization; a call is the array {method,
 * arguments}, a success {result} and an error {code, message, details}.
 */
public final class StandardCodecImpl implements PayloadCodec, CallCodec {
    public static final StandardCodecImpl INSTANCE = new StandardCodecImpl();

    @Override
    public ByteBuffer encode(Serializable message) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream output = new ObjectOutputStream(bytes);
            output.writeObject(message);
            // Closing flushes the object stream's buffered data into bytes; toByteArray before
            // that could return an incomplete stream.
            output.close();
            return ByteBuffer.wrap(bytes.toByteArray());
        } catch (IOException e) {
            // A non-serializable element inside message raises NotSerializableException, an
            // IOException, and lands here.
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public Object decode(ByteBuffer buffer) {
        // Copies from position to limit and advances the position, so the buffer is consumed.
        byte[] bytes = new byte[buffer.remaining()];
        buffer.get(bytes);
        try (ObjectInputStream input = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
            return input.readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public ByteBuffer encodeCall(String method, Serializable arguments) {
        return encode(new Object[]{method, arguments});
    }

    @Override
    public MethodCallData decodeCall(ByteBuffer buffer) {
        Object[] call = (Object[]) decode(buffer);
        return new MethodCallData(call[0], call[1]);
    }

    @Override
    public ByteBuffer encodeSuccess(Object result) {
        return encode(new Object[]{result});
    }

    @Override
    public ByteBuffer encodeError(String code, String message, Object details) {
        return encode(new Object[]{code, message, details});
    }
}
