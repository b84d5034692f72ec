/*
 * Tests of the startup-initializer host. Metadata bundles name initializer classes by mapping them
 * to "androidx.startup", and discoverAndInitialize loads each such class and runs its dependencies
 * first. Results are kept, so each initializer's create runs once per host. Classes that are not
 * initializers are skipped, and an unknown class or a dependency cycle comes out as an
 * InitializationException.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    /**
     * Records each create call in order, so the test can check both order and count.
     */
    static final ArrayList<Object> created = new ArrayList<>();

    public static class First implements StartupInitializer {
        public Object create(Context context) {
            // The recorded context lets the test check that the application context is passed in.
            created.add(context);
            return "first";
        }

        public List dependencies() {
            return Collections.emptyList();
        }
    }

    public static class Second implements StartupInitializer {
        public Object create(Context context) {
            created.add("second");
            return "second";
        }

        public List dependencies() {
            return Collections.singletonList(First.class);
        }
    }

    public static class Cyclic implements StartupInitializer {
        public Object create(Context context) {
            return null;
        }

        public List dependencies() {
            return Collections.singletonList(Cyclic.class);
        }
    }

    Bundle metadata(String... classNames) {
        Bundle bundle = new Bundle();
        for (String name : classNames) {
            bundle.putString(name, "androidx.startup");
        }
        // Every bundle also carries an entry with another value, which must not be taken as an
        // initializer.
        bundle.putString(First.class.getName() + "x", "other");
        return bundle;
    }

    @Test
    public void initializersRunDependenciesFirstAndOnce() {
        Context context = RuntimeEnvironment.getApplication();
        PluginHost host = PluginHost.getInstance(context);
        // getInstance returns the same host for the same context.
        assertSame(host, PluginHost.getInstance(context));
        // Second pulls in First as a dependency, so First's create runs before Second's. String is
        // named too, but it is not an initializer and is skipped.
        host.discoverAndInitialize(metadata(Second.class.getName(), String.class.getName()));
        // First is already initialized, so naming it again creates nothing and created stays
        // [context, "second"].
        host.discoverAndInitialize(metadata(First.class.getName()));
        assertEquals(List.of(context, "second"), created);
        // initialize returns the result First produced earlier rather than calling create again.
        assertEquals("first", host.initialize(First.class, new java.util.HashSet()));
    }

    @Test
    public void unknownClassesAndCyclesFail() {
        // A fresh host rather than the shared instance, so results kept by the other test play no
        // part.
        PluginHost host = new PluginHost(RuntimeEnvironment.getApplication());
        try {
            // The cause of the InitializationException is the ClassNotFoundException for the class
            // that cannot be loaded.
            host.discoverAndInitialize(metadata("unnamed.Missing"));
            fail();
        } catch (InitializationException e) {
            assertTrue(e.getCause() instanceof ClassNotFoundException);
        }
        try {
            // Cyclic lists itself as a dependency, which is caught while it is still being
            // initialized.
            host.discoverAndInitialize(metadata(Cyclic.class.getName()));
            fail();
        } catch (InitializationException e) {
            assertTrue(e.getCause().getMessage().contains("Cycle detected"));
        }
    }
}
