package unnamed;

import android.content.SharedPreferences;

/**
 * A biometric-to-biometric migration: the operation it ends, the storage whose cipher it replaces
 * and the preferences the data are written back to.
 */
public class BiometricMigration {
    public final PendingOperation operation;
    public final SecureStorage storage;
    public final SharedPreferences preferences;

    /**
     * All three are kept as given; nothing is run or checked here.
     */
    public BiometricMigration(PendingOperation operation, SecureStorage storage, SharedPreferences preferences) {
        this.operation = operation;
        this.storage = storage;
        this.preferences = preferences;
    }
}
