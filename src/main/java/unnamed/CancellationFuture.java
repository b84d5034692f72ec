package unnamed;

import java.util.ArrayList;
import java.util.concurrent.Executor;

/**
 * Completes when its completer is cancelled; then each listener runs on its executor.
 */
public class CancellationFuture {
    /**
     * Each entry is {listener, executor}, kept in the order added.
     */
    public final ArrayList<Object[]> listeners = new ArrayList<>();

    public void addListener(Runnable listener, InlineExecutor executor) {
        listeners.add(new Object[]{listener, executor});
    }

    public void cancel() {
        // Runs in the order added; the list is never cleared, so a second cancel runs every
        // listener again.
        for (Object[] listener : listeners) {
            ((Executor) listener[1]).execute((Runnable) listener[0]);
        }
    }
}
