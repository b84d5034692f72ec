/*
 * Builds an immutable one-element set via Collections.singleton.
 */
package unnamed;

import java.util.Collections;
import java.util.Set;

public class SetUtils {
    public static Set of(Object element) {
        return Collections.singleton(element);
    }
}
