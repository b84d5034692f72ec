package unnamed;

import android.os.Trace;

public class TraceUtils {
    public static boolean isEnabled() {
        return Trace.isEnabled();
    }

    /**
     * Trace section names are at most 127 characters long.
     */
    public static String sectionName(String name) {
        // Longer names keep their first 127 characters.
        return name.length() <= 127 ? name : name.substring(0, 127);
    }
}
