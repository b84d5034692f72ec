package unnamed;

/**
 * The threads a camera pipeline runs on; a session check starts none.
 */
public class PipelineThreads {
}
