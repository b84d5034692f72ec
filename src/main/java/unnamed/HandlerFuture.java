package unnamed;

import android.os.Handler;

import java.util.concurrent.atomic.AtomicReference;

/**
 * A task posted to a handler; cancelling removes it from the handler.
 */
public class HandlerFuture {
    public final AtomicReference completerRef = new AtomicReference();
    public final Handler handler;
    public final Runnable task;

    public HandlerFuture(Handler handler, Runnable task, long delayMillis) {
        this.handler = handler;
        this.task = task;
        // Posted in the constructor, so the task is queued as soon as the future exists.
        handler.postDelayed(task, delayMillis);
    }

    public void cancel() {
        // Has no effect once the task has already run.
        handler.removeCallbacks(task);
    }
}
