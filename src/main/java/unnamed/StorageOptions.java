/*
 * Reads a call's option map into immutable settings, using defaults for absent names, and derives
 * copies that differ only in preferences name and namespacing. getKeyPreferencesName picks the
 * file for key material from those two fields.
 */
package unnamed;

import java.util.Map;

/**
 * The options a call carries. Values come as strings, "true" for a set flag.
 */
public class StorageOptions {
    public final String preferencesName;
    public final String keyPrefix;
    public final boolean namespaced;
    public final boolean resetOnError;
    public final boolean biometricOnly;

    public StorageOptions(Map options) {
        // Only presence is checked, so a key mapped to null yields a null name rather than the
        // default.
        preferencesName = options.containsKey("sharedPreferencesName") ? (String) options.get("sharedPreferencesName") : "FlutterSecureStorage";
        keyPrefix = options.containsKey("preferencesKeyPrefix") ? (String) options.get("preferencesKeyPrefix") : "key";
        // Any value but the exact string "true", including Boolean true or absence, leaves the
        // flag false.
        namespaced = "true".equals(options.get("namespaced"));
        resetOnError = "true".equals(options.get("resetOnError"));
        biometricOnly = "true".equals(options.get("biometricOnly"));
    }

    StorageOptions(StorageOptions options, String name, boolean namespaced) {
        preferencesName = name;
        keyPrefix = options.keyPrefix;
        this.namespaced = namespaced;
        resetOnError = options.resetOnError;
        biometricOnly = options.biometricOnly;
    }

    public String getPreferencesName() {
        return preferencesName;
    }

    /**
     * Namespaced options keep their keys in a file of their own; the others share one.
     */
    public String getKeyPreferencesName() {
        // For example, name "a" with namespacing gives "FlutterSecureKeyStorage:a".
        return namespaced ? "FlutterSecureKeyStorage:" + preferencesName : "FlutterSecureKeyStorage";
    }

    public boolean isNamespaced() {
        return namespaced;
    }

    public StorageOptions withoutNamespace() {
        return new StorageOptions(this, preferencesName, false);
    }

    public StorageOptions withNamespace(String name) {
        return new StorageOptions(this, name, true);
    }
}
