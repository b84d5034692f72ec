/*
 * Each outcome reaches the callback object, cast to ResultCallback; its fields are untyped and
 * each is cast only when its kind uses it.
 */
package unnamed;

import android.util.Base64;

/**
 * Kind 6 writes value under the key (held in options) with the cipher it gets; other kinds pass
 * the outcome on to callback.
 */
public class PendingOperation implements ResultCallback {
    public final Object storage;
    public final Object options;
    public final Object value;
    public final Object callback;
    public final int kind;

    public PendingOperation(Object storage, Object options, Object value, Object callback, int kind) {
        this.storage = storage;
        this.options = options;
        this.value = value;
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public void onResult(Object obj) {
        if (kind == 6) {
            try {
                // The string value is turned into UTF-8 bytes and encrypted with the DataCipher
                // that arrived as the result.
                byte[] encrypted = ((DataCipher) obj).encrypt(((String) value).getBytes(SecureStorage.charset));
                ((SecureStorage) storage).preferences.edit().putString((String) options, Base64.encodeToString(encrypted, Base64.DEFAULT)).commit();
                // Cleared so the callback gets null rather than the cipher.
                obj = null;
            } catch (Exception e) {
                // A failing cast, encryption or write goes to the callback's onError, and the
                // return keeps onResult from firing as well.
                onError(e);
                return;
            }
        }
        ((ResultCallback) callback).onResult(obj);
    }

    @Override
    public void onError(Exception exc) {
        ((ResultCallback) callback).onError(exc);
    }
}
