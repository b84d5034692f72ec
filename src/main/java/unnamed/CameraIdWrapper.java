/*
 * Holds a camera's id string as a value of its own type.
 */
package unnamed;

public class CameraIdWrapper {
    public final String value;

    public CameraIdWrapper(String value) {
        this.value = value;
    }
}
