package unnamed;

/**
 * Numbers a pipeline's streams; a session check opens none.
 */
public class StreamIdAllocator {
}
