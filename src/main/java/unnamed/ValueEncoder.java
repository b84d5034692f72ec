package unnamed;

/**
 * The caller's encoder for one class.
 */
public interface ValueEncoder {
}
