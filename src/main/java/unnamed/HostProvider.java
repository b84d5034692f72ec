package unnamed;

import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;

/**
 * Provides the upload schedule: default, very low and highest priority uploads start after 30
 * seconds, a day and a second, and very low ones wait for an idle device.
 */
public class HostProvider {
    public Object get() {
        HashMap configs = new HashMap<>();
        // Times are in milliseconds: 30000 is 30 seconds and 86400000 is one day.
        configs.put(UploadPriority.DEFAULT, new PrioritySettings(30000, 86400000, Collections.emptySet()));
        // Very low uploads wait a day and also need an idle device.
        configs.put(UploadPriority.VERY_LOW, new PrioritySettings(86400000, 86400000, EnumSet.of(ScheduleFlag.DEVICE_IDLE)));
        // Highest priority uploads start after 1000 ms, one second.
        configs.put(UploadPriority.HIGHEST, new PrioritySettings(1000, 86400000, Collections.emptySet()));
        return new UploadSchedule(configs);
    }
}
