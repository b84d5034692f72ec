/*
 * Lists device conditions that a priority's upload settings can require.
 */
package unnamed;

public enum ScheduleFlag {
    NETWORK_UNMETERED,
    DEVICE_CHARGING,
    DEVICE_IDLE
}
