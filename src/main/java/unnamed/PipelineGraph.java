package unnamed;

import android.graphics.Rect;
import android.hardware.camera2.CameraCharacteristics;
import android.util.Size;

/**
 * A session's streams on one camera.
 */
public class PipelineGraph {
    public final CameraInfoSource metadata;
    public final SessionSpec spec;

    public PipelineGraph(CameraInfoSource metadata, SessionSpec spec) {
        this.metadata = metadata;
        this.spec = spec;
    }

    /**
     * The camera can run the session when it has outputs for all its streams and each stream fits
     * the active array.
     */
    public boolean isSessionSupported() {
        Rect array = (Rect) metadata.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        Integer maxOutputs = (Integer) metadata.get(CameraCharacteristics.REQUEST_MAX_NUM_OUTPUT_PROC);
        // A camera missing either characteristic counts as unable, as does a session with more
        // streams than outputs.
        if (array == null || maxOutputs == null || spec.outputs.size() > maxOutputs) {
            return false;
        }
        // Each dimension is checked on its own: 4000x100 fits a 4000x3000 array, but 100x3001 does
        // not.
        for (Size size : spec.outputs) {
            if (size.getWidth() > array.width() || size.getHeight() > array.height()) {
                return false;
            }
        }
        return true;
    }
}
