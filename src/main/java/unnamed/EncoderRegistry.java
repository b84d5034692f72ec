/*
 * Registers an encoder for a class and returns a registry, letting calls chain.
 */
package unnamed;

public interface EncoderRegistry {
    EncoderRegistry registerEncoder(Class cls, ValueEncoder encoder);
}
