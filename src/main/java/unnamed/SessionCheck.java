/*
 * Answers synchronously whether a camera can run the given session.
 */
package unnamed;

public interface SessionCheck {
    boolean runBlocking(SessionSpec spec);
}
