package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A fragment manager's active fragments; entries may be null.
 */
public class FragmentRegistry {
    public final int kind;
    public final ArrayList active = new ArrayList<>();

    public FragmentRegistry(int kind) {
        this.kind = kind;
    }

    /**
     * Returns the live list rather than a copy; entries may be null.
     */
    public List activeFragments() {
        return active;
    }
}
