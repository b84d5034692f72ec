package unnamed;

import android.util.Base64;

/**
 * Where events go: a backend, its extras and the priority of the upload.
 */
public class TransportTarget {
    public final String backendName;
    public final byte[] extras;
    public final UploadPriority priority;

    public TransportTarget(String backendName, byte[] extras, UploadPriority priority) {
        this.backendName = backendName;
        this.extras = extras;
        this.priority = priority;
    }

    @Override
    public String toString() {
        // Null extras print as an empty string; other extras print as unwrapped Base64.
        return "TransportContext(" + backendName + ", " + priority + ", " + (extras == null ? "" : Base64.encodeToString(extras, Base64.NO_WRAP)) + ")";
    }
}
