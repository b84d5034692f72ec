/*
 * Answers characteristic lookups for one camera by passing each key straight to its
 * CameraCharacteristics; the camera id is kept alongside but plays no part in a lookup.
 */
package unnamed;

import android.hardware.camera2.CameraCharacteristics;

/**
 * A camera's id and its characteristics.
 */
public class CameraInfoSourceImpl implements CameraInfoSource {
    public final String cameraId;
    public final CameraCharacteristics characteristics;

    public CameraInfoSourceImpl(String cameraId, CameraCharacteristics characteristics) {
        this.cameraId = cameraId;
        this.characteristics = characteristics;
    }

    @Override
    public Object get(CameraCharacteristics.Key key) {
        // Returns null when the camera does not report the key, as CameraCharacteristics.get does.
        return characteristics.get(key);
    }
}
