/*
 * Robolectric tests of how the activity's key host view routes key presses. Keys it does not
 * consume are applied to the field's editable text and selection. Enter either sends the editor
 * action over the flutter/textinput channel or inserts a newline, and keys left unhandled go back
 * once to the view's own key listener. The field initializers build a fresh activity and input
 * connection for each test, and the connection keeps reading the same editorInfo, so later changes
 * to it affect the next press.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.text.InputType;
import android.text.Selection;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KeyboardTest {
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    KeyboardHostView view = activity.view;
    EditorInfo editorInfo = new EditorInfo();
    /**
     * The cast relies on the view returning an EditingConnection, and field.editable is the buffer
     * every assertion reads.
     */
    EditingConnection field = (EditingConnection) view.onCreateInputConnection(editorInfo);

    void press(int keyCode, int meta) {
        // Only a down event is sent, with zero times and repeat count. meta carries modifier state
        // such as META_SHIFT_ON, which extends the selection.
        view.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, keyCode, 0, meta));
    }

    void assertField(String text, int start, int end) {
        assertEquals(text, field.editable.toString());
        assertEquals(start, Selection.getSelectionStart(field.editable));
        assertEquals(end, Selection.getSelectionEnd(field.editable));
    }

    @Test
    public void unhandledKeysEditTheField() {
        field.editable.append("hello");
        // This selects "llo" (offsets 2 to 5), so typing x replaces it: "he" plus "x" gives "hex"
        // with the caret at 3.
        Selection.setSelection(field.editable, 2, 5);
        press(KeyEvent.KEYCODE_X, 0);
        assertField("hex", 3, 3);
        press(KeyEvent.KEYCODE_DPAD_LEFT, 0);
        assertField("hex", 2, 2);
        press(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.META_SHIFT_ON);
        assertField("hex", 2, 3);
        // With no line above, up moves the caret to offset 0.
        press(KeyEvent.KEYCODE_DPAD_UP, 0);
        assertField("hex", 0, 0);

        ArrayList<Object> actions = new ArrayList<>();
        activity.messenger.setMessageHandler("flutter/textinput", (buffer, reply) -> actions.add(StandardCodecImpl.INSTANCE.decodeCall(buffer).arguments));
        editorInfo.inputType = InputType.TYPE_CLASS_TEXT;
        editorInfo.imeOptions = EditorInfo.IME_ACTION_SEND;
        // For single-line text with IME_ACTION_SEND, Enter becomes the editor action. The handler
        // records the decoded call's arguments, which are expected to be just that action code.
        press(KeyEvent.KEYCODE_ENTER, 0);
        assertEquals(java.util.List.of(EditorInfo.IME_ACTION_SEND), actions);
        // With the multi-line flag, Enter instead inserts a newline at the caret (offset 0), which
        // leaves the caret at 1.
        editorInfo.inputType |= InputType.TYPE_TEXT_FLAG_MULTI_LINE;
        press(KeyEvent.KEYCODE_ENTER, 0);
        assertField("\nhex", 1, 1);
    }

    @Test
    public void otherKeysAreRedispatchedOnce() {
        ArrayList<Integer> redispatched = new ArrayList<>();
        view.setFocusable(true);
        view.requestFocus();
        // The listener sees each key that comes back to the view, and add's true return marks it
        // consumed.
        view.setOnKeyListener((target, keyCode, event) -> redispatched.add(keyCode));
        press(KeyEvent.KEYCODE_F1, 0);
        assertEquals(java.util.List.of(KeyEvent.KEYCODE_F1), redispatched);
        // Once the client no longer accepts text, a letter is not typed into the field and is
        // redispatched instead.
        view.textInput.client.acceptingText = false;
        press(KeyEvent.KEYCODE_X, 0);
        assertEquals(java.util.List.of(KeyEvent.KEYCODE_F1, KeyEvent.KEYCODE_X), redispatched);
        assertEquals("", field.editable.toString());
        // After the flutter/keyevent channel replies true, F1 is handled there and not
        // redispatched, so the count stays at 2.
        activity.messenger.setMessageHandler("flutter/keyevent", (buffer, reply) -> reply.reply(StandardCodecImpl.INSTANCE.encode(true)));
        press(KeyEvent.KEYCODE_F1, 0);
        assertEquals(2, redispatched.size());
    }
}
