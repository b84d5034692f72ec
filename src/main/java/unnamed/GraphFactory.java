/*
 * Builds a session's pipeline graph from the camera's characteristic source, kept from
 * construction, and the spec passed to create; the session id, the check flag and the modes do not
 * change the result.
 */
package unnamed;

/**
 * Builds the pipeline graph of a session for one camera.
 */
public class GraphFactory {
    public final CameraInfoSource metadata;

    public GraphFactory(RequestDefaults requestDefaults, CaptureDefaults captureDefaults, CameraIdWrapper cameraId, PipelineConfig config,
            StreamIdAllocator allocator, ThreadScope scope, CameraInfoSource metadata, Object unusedA, Object unusedB) {
        this.metadata = metadata;
    }

    public PipelineGraph create(int sessionId, SessionSpec spec, boolean checkOnly, Object unusedA, Object unusedB, SessionMode mode, SessionMode operatingMode) {
        return new PipelineGraph(metadata, spec);
    }
}
