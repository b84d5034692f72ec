/*
 * Enumerates option levels; only DEFAULT is declared.
 */
package unnamed;

public enum OptionLevel {
    DEFAULT
}
