package unnamed;

/**
 * The defaults a pipeline's requests start from; a session check sets none.
 */
public class RequestDefaults {
}
