package unnamed;

/**
 * A semantics action the engine performs on a node.
 */
public enum AccessibilityAction {
    /**
     * The message type "tap" maps here and "longPress" maps to LONG_PRESS.
     */
    TAP,
    LONG_PRESS
}
