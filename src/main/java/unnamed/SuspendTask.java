package unnamed;

import java.util.concurrent.Callable;

/**
 * Kind 7 asks the graph whether the camera can run its session.
 */
public class SuspendTask implements Callable {
    public final PluginHost host;
    public final PipelineGraph graph;
    public final int kind;

    public SuspendTask(PluginHost host, PipelineGraph graph, Object unused, int kind) {
        this.host = host;
        this.graph = graph;
        this.kind = kind;
    }

    @Override
    public Object call() {
        // The answer is boxed as a Boolean, because Callable returns an Object.
        return graph.isSessionSupported();
    }
}
