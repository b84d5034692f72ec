/*
 * Tests whether an AES key opens data already stored in a preferences file, by taking a value
 * whose key starts with the prefix and "_" and trying to decrypt it.
 */
package unnamed;

import android.content.Context;
import android.util.Base64;

import java.util.Map;

import javax.crypto.spec.SecretKeySpec;

public class LegacyKeyCheck {
    /**
     * A value stored under the prefix in the named preferences, or null when there is none.
     */
    public static String findEncryptedData(Context context, String name, String prefix) {
        for (Map.Entry<String, ?> entry : context.getSharedPreferences(name, Context.MODE_PRIVATE).getAll().entrySet()) {
            // getAll gives no fixed order, so with several matching keys any one of them may be
            // returned.
            if (entry.getKey().startsWith(prefix + "_")) {
                return (String) entry.getValue();
            }
        }
        return null;
    }

    public static boolean decryptsOwnData(Context context, String name, String prefix, byte[] key) {
        try {
            // Any failure counts as false: no matching entry, where decoding null throws, bad
            // Base64, or a GCM tag mismatch from a wrong key.
            new DataCipher(new SecretKeySpec(key, "AES")).decrypt(Base64.decode(findEncryptedData(context, name, prefix), Base64.DEFAULT));
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
