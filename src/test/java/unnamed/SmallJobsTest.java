/*
 * Tests of three small helpers built on PluginHost: a recursive walk of fragment child managers,
 * an encoder registry where a later registration replaces an earlier one, and a future on a
 * main-looper Handler. That future passes cancellation through an attached completer.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SmallJobsTest {
    @Test
    public void fragmentManagerWalksEveryChild() {
        // Each manager's registry is subclassed to record when its active fragment list is read,
        // so the walk order can be checked.
        ArrayList<PluginHost> walked = new ArrayList<>();
        PluginHost root = new PluginHost(22);
        PluginHost child = new PluginHost(22);
        PluginHost grandchild = new PluginHost(22);
        for (PluginHost manager : Arrays.asList(root, child, grandchild)) {
            manager.secondary = new FragmentRegistry(0) {
                @Override
                public List activeFragments() {
                    walked.add(manager);
                    return super.activeFragments();
                }
            };
        }
        ((FragmentRegistry) root.secondary).active.addAll(Arrays.asList(new FragmentEntry(child), null));
        ((FragmentRegistry) child.secondary).active.add(new FragmentEntry(grandchild));
        // Forwarding visits root, then child, then grandchild, going depth first through each
        // active fragment's child manager.
        root.forwardFlagToChildren(true);
        assertEquals(Arrays.asList(root, child, grandchild), walked);
        root.forwardOtherFlagToChildren(true);
        // The second forwarding walks the same three managers again, so 3 + 3 gives 6 reads.
        assertEquals(6, walked.size());
        assertTrue(root.toString().startsWith("FragmentManager{"));
        assertFalse(PluginHost.isLoggingEnabled(Log.DEBUG));
        // Whether debug logging is on follows what ShadowLog reports as loggable for the
        // "FragmentManager" tag.
        ShadowLog.setLoggable("FragmentManager", Log.DEBUG);
        assertTrue(PluginHost.isLoggingEnabled(Log.DEBUG));
    }

    @Test
    public void registryKeepsTheLastEncoder() {
        PluginHost registry = new PluginHost(0);
        ValueEncoder first = new ValueEncoder() { };
        ValueEncoder second = new ValueEncoder() { };
        // registerEncoder returns the registry for chaining, and a second encoder for the same
        // type replaces the first in the primary map.
        assertSame(registry, registry.registerEncoder(String.class, first).registerEncoder(String.class, second));
        assertSame(second, ((java.util.Map) registry.primary).get(String.class));
        // Until one is set, the fallback encoder is the shared default.
        assertSame(PluginHost.DEFAULT_FALLBACK_ENCODER, registry.tertiary);
    }

    @Test
    public void cancelledCompleterCancelsTheFuture() {
        boolean[] ran = {false};
        // ran records whether the runnable posted on the main looper ever executed.
        HandlerFuture future = new HandlerFuture(new Handler(Looper.getMainLooper()), () -> ran[0] = true, 1000);
        Callable callable = () -> null;
        CancellationFuture cancellation = new CancellationFuture();
        FutureCompleter completer = new FutureCompleter(cancellation);
        // attachCompleter stores the completer in the future and returns "HandlerScheduledFuture-"
        // followed by the callable.
        assertEquals("HandlerScheduledFuture-" + callable, new PluginHost(null, callable, future, 33).attachCompleter(completer));
        assertSame(completer, future.completerRef.get());
        // Cancelling the completer's future cancels the scheduled one, so after the looper idles
        // two seconds the runnable still has not run.
        cancellation.cancel();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(ran[0]);
    }
}
