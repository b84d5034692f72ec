package unnamed;

import java.util.Map;

public class KeyNames {
    /**
     * The preferences entry of the call's key: the options' prefix, "_" and the key.
     */
    public static String keyFor(SecureStorage storage, MethodCallData call) {
        // The prefix "p" and key "k" give "p_k"; a missing key gives "p_null".
        return storage.options.keyPrefix + "_" + ((Map) call.arguments).get("key");
    }
}
