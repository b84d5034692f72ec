package unnamed;

import android.content.Context;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import java.security.Key;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.spec.MGF1ParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;
import javax.crypto.spec.SecretKeySpec;

/**
 * The RSA key pair of one key preferences file, kept in the Android key store. It wraps the AES
 * storage key and, for biometric options, makes the cipher that the prompt unlocks.
 */
public class KeyCipher {
    public final Context context;
    public final StorageOptions options;

    public KeyCipher(Context context, StorageOptions options) {
        this.context = context;
        this.options = options;
    }

    /**
     * Ignores this instance's own fields and makes a new cipher for the given options.
     */
    public KeyCipher create(Context context, StorageOptions options) {
        return new KeyCipher(context, options);
    }

    /**
     * An RSA cipher of this key pair: the public key encrypts and wraps, the private key decrypts
     * and unwraps.
     */
    public Cipher cipher(int mode) throws Exception {
        // One alias per app package and key preferences file.
        String alias = context.getPackageName() + "." + options.getKeyPreferencesName();
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        // The key store must be loaded before use; null means no load parameter.
        keyStore.load(null);
        // The pair is generated only when the alias is missing, so later calls reuse it.
        if (!keyStore.containsAlias(alias)) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
            // With biometricOnly set, the key needs user authentication, so the private key works
            // only after the prompt unlocks it.
            generator.initialize(new KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setDigests(KeyProperties.DIGEST_SHA256).setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_OAEP)
                    .setUserAuthenticationRequired(options.biometricOnly).build());
            generator.generateKeyPair();
        }
        Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-256AndMGF1Padding");
        // Encrypt and wrap use the certificate's public key; every other mode uses the private
        // key.
        Key key = mode == Cipher.ENCRYPT_MODE || mode == Cipher.WRAP_MODE ? keyStore.getCertificate(alias).getPublicKey() : keyStore.getKey(alias, null);
        // The main digest is SHA-256 and MGF1 uses SHA-1; wrap and unwrap must keep the same
        // parameters.
        cipher.init(mode, key, new OAEPParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA1, PSource.PSpecified.DEFAULT));
        return cipher;
    }

    public byte[] wrap(Key key) throws Exception {
        return cipher(Cipher.WRAP_MODE).wrap(key);
    }

    public Key unwrap(byte[] wrappedKey) throws Exception {
        // The unwrapped bytes come back as an AES secret key.
        return cipher(Cipher.UNWRAP_MODE).unwrap(wrappedKey, "AES", Cipher.SECRET_KEY);
    }

    /**
     * The storage cipher behind a biometric prompt: the unlocked cipher decrypts the app key that
     * this file keeps.
     */
    public DataCipher create(Context context, Cipher cipher) throws Exception {
        // A missing app key gives null here, and decoding null throws.
        String appKey = context.getSharedPreferences(options.getKeyPreferencesName(), Context.MODE_PRIVATE).getString(SecureStorage.APP_KEY, null);
        // The cipher must already be unlocked and in decrypt mode.
        return new DataCipher(new SecretKeySpec(cipher.doFinal(Base64.decode(appKey, Base64.DEFAULT)), "AES"));
    }
}
