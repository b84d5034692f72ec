/*
 * Enumerates capture session modes; only NORMAL is declared.
 */
package unnamed;

public enum SessionMode {
    NORMAL
}
