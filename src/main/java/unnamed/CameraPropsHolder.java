/*
 * Holds a camera's characteristic source as its single field.
 */
package unnamed;

public class CameraPropsHolder {
    public final CameraInfoSource metadata;

    public CameraPropsHolder(CameraInfoSource metadata) {
        this.metadata = metadata;
    }
}
