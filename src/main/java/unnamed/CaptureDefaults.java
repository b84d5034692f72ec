package unnamed;

/**
 * The defaults of a pipeline's captures; a session check sets none.
 */
public class CaptureDefaults {
}
