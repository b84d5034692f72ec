package unnamed;

import java.util.Set;

/**
 * How one priority is uploaded: the first delay, the longest delay and the device's conditions.
 */
public class PrioritySettings {
    public final long delta;
    public final long maxDelay;
    /**
     * Conditions of this priority; the Set is raw, so its element type is not checked.
     */
    public final Set flags;

    public PrioritySettings(long delta, long maxDelay, Set flags) {
        this.delta = delta;
        this.maxDelay = maxDelay;
        this.flags = flags;
    }
}
