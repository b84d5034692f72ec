/*
 * Tells whether warnings are logged under the tag "CXCP", checked afresh on each call.
 */
package unnamed;

import android.util.Log;

public class CameraLog {
    public static boolean isWarnEnabled() {
        return Log.isLoggable("CXCP", Log.WARN);
    }
}
