/*
 * Keeps capture options as one map per option level, each created on first use; every change
 * returns a RequestChange over this same object.
 */
package unnamed;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * The options of the repeating capture request, by level.
 */
public class CaptureOptions {
    public final EnumMap<OptionLevel, HashMap> levels = new EnumMap<>(OptionLevel.class);

    HashMap at(OptionLevel level) {
        return levels.computeIfAbsent(level, key -> new HashMap());
    }

    public RequestChange remove(Set keys, OptionLevel level) {
        // Removing through keySet deletes the entries from the level's map; keys absent there are
        // ignored.
        at(level).keySet().removeAll(keys);
        return new RequestChange(this);
    }

    public static RequestChange merge(CaptureOptions options, Map values) {
        // Writes only the DEFAULT level, and a new value replaces an existing one under the same
        // key.
        options.at(OptionLevel.DEFAULT).putAll(values);
        return new RequestChange(options);
    }
}
