package unnamed;

/**
 * A biometric-to-biometric migration: the operation it ends, the storage whose cipher it replaces
 * and the preferences the data are written back to.
 */
public class BiometricMigration {
    public final PendingOperation instance;
    public final SecureStorage lock;
    public final Object secondary;

    public BiometricMigration(PendingOperation instance, SecureStorage lock, Object secondary) {
        this.instance = instance;
        this.lock = lock;
        this.secondary = secondary;
    }
}
