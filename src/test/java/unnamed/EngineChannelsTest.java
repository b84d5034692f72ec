/*
 * Drives the messenger of a MainActivity built by Robolectric to check that binary messages reach
 * the handler registered for their channel, that accessibility taps and long presses reach the
 * engine in order, and that an event channel answers listen and cancel with success or error
 * replies.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EngineChannelsTest {
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    StandardCodecImpl codec = StandardCodecImpl.INSTANCE;

    Object send(String channel, Serializable message) {
        // Preset so that a callback never called can be told apart from a null reply.
        Object[] reply = {"no reply"};
        new PluginHost(activity.messenger, channel, codec, 4).send(message, answer -> reply[0] = answer);
        // Read right after send, so the test relies on the reply arriving before send returns.
        return reply[0];
    }

    Object[] call(String method) {
        Object[][] reply = new Object[1][];
        // A null reply stays null; any other reply decodes to the Object array the codec writes
        // for success or error.
        activity.messenger.send("events", codec.encodeCall(method, null), answer -> reply[0] = answer == null ? null : (Object[]) codec.decode(answer));
        return reply[0];
    }

    @Test
    public void messagesReachTheirChannelsHandlers() {
        assertSame(activity.view, ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        activity.messenger.setMessageHandler("echo", (buffer, reply) -> reply.reply(codec.encode("re: " + codec.decode(buffer))));
        assertEquals("re: hi", send("echo", "hi"));
        // A channel with no handler answers with null, not the preset.
        assertNull(send("nowhere", "hi"));
        HashMap tap = new HashMap<>();
        tap.put("type", "tap");
        tap.put("nodeId", 3);
        assertEquals(true, send("flutter/accessibility", tap));
        tap.put("type", "scroll");
        // The same map with type scroll is expected to answer false.
        assertEquals(false, send("flutter/accessibility", tap));
        activity.accessibility.dispatchSemanticsActionWithArgs(4, AccessibilityAction.LONG_PRESS, "x");
        // The channel tap comes first, with null arguments, then the direct long press with its
        // argument.
        assertArrayEquals(new Object[]{3, AccessibilityAction.TAP, null}, activity.engine.dispatched.get(0));
        assertArrayEquals(new Object[]{4, AccessibilityAction.LONG_PRESS, "x"}, activity.engine.dispatched.get(1));
    }

    @Test
    public void eventChannelListensAndCancels() {
        RuntimeException[] failure = {null};
        activity.messenger.setMessageHandler("events", new PluginHost(new EventChannelSpec("events", codec), new EventStreamHandler() {
            public void onListen(EventSinkAdapter sink) {
                if (failure[0] != null) {
                    throw failure[0];
                }
            }

            public void onCancel() {
            }
        }));
        assertArrayEquals(new Object[]{null}, call("listen"));
        // A second listen while a stream is active still succeeds.
        assertArrayEquals(new Object[]{null}, call("listen"));
        assertArrayEquals(new Object[]{null}, call("cancel"));
        // After the cancel, no stream is active, so a further cancel answers with an error.
        assertArrayEquals(new Object[]{"error", "No active stream to cancel", null}, call("cancel"));
        // An unknown method gets a null reply rather than an error.
        assertNull(call("pause"));
        failure[0] = new IllegalStateException("no stream");
        // An exception thrown by onListen becomes an error reply carrying its message, and no
        // stream becomes active.
        assertArrayEquals(new Object[]{"error", "no stream", null}, call("listen"));
        assertArrayEquals(new Object[]{"error", "No active stream to cancel", null}, call("cancel"));
    }
}
