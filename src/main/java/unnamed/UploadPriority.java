/*
 * Upload priorities; PriorityCodes codes them by ordinal, so order matters.
 */
package unnamed;

public enum UploadPriority {
    DEFAULT,
    VERY_LOW,
    HIGHEST
}
