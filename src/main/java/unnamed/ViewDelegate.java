/*
 * Supplies the EngineMessenger used for binary channel messages.
 */
package unnamed;

public interface ViewDelegate {
    EngineMessenger getBinaryMessenger();
}
