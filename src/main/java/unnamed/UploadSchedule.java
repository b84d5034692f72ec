package unnamed;

import java.util.Map;

public class UploadSchedule {
    public final Map priorityConfigs;

    public UploadSchedule(Map priorityConfigs) {
        this.priorityConfigs = priorityConfigs;
    }

    /**
     * The priority's delay, doubled for each attempt after the first, or the backend's next
     * request time when that is later; never more than the priority's longest delay.
     */
    public long delayFor(UploadPriority priority, long nextRequestMs, int attempt) {
        PrioritySettings settings = (PrioritySettings) priorityConfigs.get(priority);
        // The shift is capped at 30 so the delay cannot overflow. For example, delta 1000 with
        // attempt 3 gives 4000, unless the next request time is further off.
        long delay = Math.max(settings.delta << Math.min(attempt - 1, 30), nextRequestMs - System.currentTimeMillis());
        return Math.min(delay, settings.maxDelay);
    }
}
