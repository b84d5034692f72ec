/*
 * Rejects a null value with a NullPointerException whose message is "value".
 */
package unnamed;

public class Checks {
    public static void checkValue(Object value) {
        if (value == null) {
            throw new NullPointerException("value");
        }
    }
}
