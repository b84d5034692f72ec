/*
 * Holds one PipelineThreads instance, fixed at construction.
 */
package unnamed;

public class ThreadScope {
    public final PipelineThreads threads;

    public ThreadScope(PipelineThreads threads) {
        this.threads = threads;
    }
}
