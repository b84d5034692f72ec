/*
 * Takes a completer and returns an object whose meaning the implementer decides.
 */
package unnamed;

public interface CompleterResolver {
    Object attachCompleter(FutureCompleter completer);
}
