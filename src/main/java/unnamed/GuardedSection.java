/*
 * Runs a block of code and returns its result as an object.
 */
package unnamed;

public interface GuardedSection {
    Object execute();
}
