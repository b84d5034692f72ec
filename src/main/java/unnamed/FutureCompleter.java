/*
 * Holds the future whose cancel runs every listener registered on it.
 */
package unnamed;

public class FutureCompleter {
    public final CancellationFuture cancellation;

    public FutureCompleter(CancellationFuture cancellation) {
        this.cancellation = cancellation;
    }
}
