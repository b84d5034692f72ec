/*
 * Hands out one shared InlineExecutor, created once when the class loads.
 */
package unnamed;

public class InlineExecutors {
    static final InlineExecutor INSTANCE = new InlineExecutor();

    public static InlineExecutor get() {
        return INSTANCE;
    }
}
