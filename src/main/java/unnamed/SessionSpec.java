package unnamed;

import android.util.Size;

import java.util.List;

/**
 * A capture session to check: the sizes of its output streams.
 */
public class SessionSpec {
    /**
     * One size per stream; equal sizes still count as separate streams.
     */
    public final List<Size> outputs;

    public SessionSpec(List<Size> outputs) {
        this.outputs = outputs;
    }
}
