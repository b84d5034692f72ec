/*
 * Throws the standard exception for a null value or a wrong state, with the given message.
 */
package unnamed;

public class Failures {
    public static void nullValue(String message) {
        throw new NullPointerException(message);
    }

    public static void illegalState(String message) {
        throw new IllegalStateException(message);
    }
}
