package unnamed;

/**
 * A method call: its name and arguments.
 */
public class MethodCallData {
    public final Object method;
    public final Object arguments;

    /**
     * Arguments may be any decoded value; callers cast them, for example to a Map.
     */
    public MethodCallData(Object method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }
}
