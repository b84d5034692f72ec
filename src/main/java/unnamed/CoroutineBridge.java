package unnamed;

import java.util.concurrent.FutureTask;

public class CoroutineBridge {
    /**
     * Runs the task on a thread of its own and blocks until it is done.
     */
    public static Object await(EmptyContext context, SuspendTask task) {
        // The task runs on a new thread while the calling thread blocks below until it ends.
        FutureTask future = new FutureTask(task);
        new Thread(future).start();
        try {
            return future.get();
        } catch (Exception e) {
            // Any failure, interruption included, surfaces as IllegalStateException.
            throw new IllegalStateException(e);
        }
    }
}
