/*
 * Wraps the PipelineThreads a pipeline is configured with, exposed by getThreads.
 */
package unnamed;

public class PipelineConfig {
    public final PipelineThreads threads;

    public PipelineConfig(PipelineThreads threads) {
        this.threads = threads;
    }

    public PipelineThreads getThreads() {
        return threads;
    }
}
