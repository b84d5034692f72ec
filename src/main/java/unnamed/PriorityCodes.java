/*
 * Codes a priority as its ordinal, e.g. HIGHEST gives 2.
 */
package unnamed;

public class PriorityCodes {
    public static int toInt(UploadPriority priority) {
        return priority.ordinal();
    }
}
