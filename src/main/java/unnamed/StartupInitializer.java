package unnamed;

import android.content.Context;

import java.util.List;

/**
 * A component created at startup, after the classes it depends on.
 */
public interface StartupInitializer {
    Object create(Context context);

    /**
     * Classes that must be created before this one.
     */
    List dependencies();
}
