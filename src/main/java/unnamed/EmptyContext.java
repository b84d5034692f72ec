package unnamed;

/**
 * The context a blocking wait runs in: none.
 */
public enum EmptyContext {
    /**
     * The only value; it carries nothing, and await ignores it.
     */
    INSTANCE
}
