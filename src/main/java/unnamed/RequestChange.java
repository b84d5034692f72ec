package unnamed;

import java.util.HashMap;

/**
 * The request that a change of capture options leads to: the options of all levels.
 */
public class RequestChange {
    public final HashMap request = new HashMap<>();

    public RequestChange(CaptureOptions options) {
        // When a key is set at two levels, the later level's value replaces the earlier one.
        for (HashMap values : options.levels.values()) {
            request.putAll(values);
        }
    }
}
