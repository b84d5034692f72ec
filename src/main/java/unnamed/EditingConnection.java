package unnamed;

import android.text.Editable;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;

/**
 * The connection to the focused text field: its text, its editor info and the caret moves of the
 * arrow keys. Editor actions go to the engine on "flutter/textinput".
 */
public class EditingConnection extends BaseInputConnection {
    public final SpannableStringBuilder editable = new SpannableStringBuilder();
    public final EditorInfo editorInfo;
    public final EngineMessenger messenger;

    public EditingConnection(View view, EngineMessenger messenger, EditorInfo editorInfo) {
        // true makes this a full editor, so the base class edits the editable below.
        super(view, true);
        this.messenger = messenger;
        this.editorInfo = editorInfo;
    }

    @Override
    public Editable getEditable() {
        return editable;
    }

    @Override
    public boolean performEditorAction(int action) {
        // The action code is sent as the call's arguments, and no reply is awaited.
        messenger.send("flutter/textinput", StandardCodecImpl.INSTANCE.encodeCall("TextInputClient.performAction", action), null);
        return true;
    }

    /**
     * One character left or right; with extend the selection's end moves, otherwise a selection
     * collapses to its edge on that side.
     */
    public boolean moveHorizontal(boolean left, boolean extend) {
        int start = Selection.getSelectionStart(editable);
        int end = Selection.getSelectionEnd(editable);
        // A negative start means no selection, and the key is left unhandled.
        if (start < 0) {
            return false;
        }
        if (extend) {
            // Clamped to the text, so extending left from 0 keeps the end at 0.
            end = Math.max(0, Math.min(editable.length(), end + (left ? -1 : 1)));
        } else if (start != end) {
            // Without extend, a selection only collapses to its edge on that side; the caret moves
            // no further.
            start = end = left ? Math.min(start, end) : Math.max(start, end);
        } else {
            // With a caret at 3 in 5 characters, right gives 4; at 5 it stays at 5.
            start = end = Math.max(0, Math.min(editable.length(), end + (left ? -1 : 1)));
        }
        setSelection(start, end);
        return true;
    }

    /**
     * Up goes to the start of the text and down to its end.
     */
    public boolean moveVertical(boolean up, boolean extend) {
        // A negative start means no selection, and the key is left unhandled.
        int start = Selection.getSelectionStart(editable);
        if (start < 0) {
            return false;
        }
        int end = up ? 0 : editable.length();
        // With extend the anchor stays at start; otherwise the caret jumps to the end it moves to.
        setSelection(extend ? start : end, end);
        return true;
    }
}
