/*
 * Looks up one camera characteristic by key, returning it untyped.
 */
package unnamed;

import android.hardware.camera2.CameraCharacteristics;

public interface CameraInfoSource {
    Object get(CameraCharacteristics.Key key);
}
