package unnamed;

/**
 * The encoder a registry falls back to for a class it has none for.
 */
public class DefaultEncoder implements ValueEncoder {
    public final int kind;

    /**
     * Only the kind is kept; there is no encoding state.
     */
    public DefaultEncoder(int kind) {
        this.kind = kind;
    }
}
