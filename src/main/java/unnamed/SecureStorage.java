package unnamed;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.biometrics.BiometricPrompt;
import android.os.CancellationSignal;
import android.util.Base64;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.Key;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;

/**
 * The secure storage plugin: values are encrypted with an AES storage key before they reach
 * SharedPreferences, and the key is kept wrapped by the key store's RSA key.
 */
public class SecureStorage implements ChannelMessageHandler {
    /**
     * Values and bytes are converted with UTF-8 both ways, so reads and writes must agree.
     */
    public static final Charset charset = Charset.forName("UTF-8");
    // entry names of the wrapped storage key and of the biometric app key in the key preferences
    public static final String STORAGE_KEY = "AESVGhpcyBpcyB0aGUga2V5IGZvciBhIHNlY3VyZSBzdG9yYWdlIEFFUyBLZXkK";
    public static final String APP_KEY = "BVGhinzTuxvS8tUBjn2M8GDVmtnQcMTBoE5CzLEWgkL2bQDduRWITXxENBDrG";
    public final Context context;
    public SharedPreferences preferences;
    public DataCipher storageCipher;
    public KeyCipher cipherFactory;
    public StorageOptions options;

    public SecureStorage(Context context) {
        this.context = context;
    }

    /**
     * A call arrives: its options are installed, and it runs kind 16 -> prepare -> 17 -> the call
     * handler.
     */
    @Override
    public void onMessage(ByteBuffer buffer, ReplySink reply) {
        // The arguments must be a Map here; any other type throws before a reply is sent.
        MethodCallData call = StandardCodecImpl.INSTANCE.decodeCall(buffer);
        Map options = (Map) ((Map) call.arguments).get("options");
        // Absent options fall back to the defaults of StorageOptions. Every call replaces the
        // options of the previous call.
        this.options = new StorageOptions(options == null ? new HashMap() : options);
        PluginHost handler = new PluginHost(this, this.options, new PendingCall(call, new CallResult(reply)), 1);
        new PluginHost(this, this.options, handler, 16, false).onResult(null);
    }

    public static void encryptAll(HashMap data, SharedPreferences preferences, DataCipher cipher) throws Exception {
        SharedPreferences.Editor editor = preferences.edit();
        for (Object entry : data.entrySet()) {
            String value = (String) ((Map.Entry) entry).getValue();
            // Each value is encrypted on its own and Base64-encoded, the form readAll decodes.
            editor.putString((String) ((Map.Entry) entry).getKey(), Base64.encodeToString(cipher.encrypt(value.getBytes(charset)), Base64.DEFAULT));
        }
        // There is one commit for all entries, so nothing is written if an encryption throws
        // first.
        editor.commit();
    }

    /**
     * With resetOnError the value that failed is removed, so the retry reads it as absent.
     */
    public static boolean shouldRetry(SecureStorage storage, String operation, String key, Exception e) {
        Log.w("FlutterSecureStorage", operation + " of " + key + " failed", e);
        if (storage.options.resetOnError) {
            // commit writes synchronously, so the retry already sees the entry gone.
            storage.preferences.edit().remove(key).commit();
            return true;
        }
        return false;
    }

    /**
     * Loads the key cipher of the call's options. A biometric app key already unlocked for another
     * key file is relocated to this one (kind 18) or, when this one has its own, the data are
     * migrated to it (kind 14); each after a prompt.
     */
    public void prepare(MethodCallData data, PluginHost next) {
        KeyCipher previous = cipherFactory;
        // A new key cipher is made for every call from the options just installed. The previous
        // one is kept only to compare key files.
        cipherFactory = KeyWrapAlgorithm.RSA_ECB_OAEPwithSHA_256andMGF1Padding.keyCipher.create(context, options);
        String keyFile = options.getKeyPreferencesName();
        // Only a biometric storage cipher already unlocked under a different key file needs
        // moving. Otherwise the call goes on at once.
        if (options.biometricOnly && storageCipher != null && previous != null && !keyFile.equals(previous.options.getKeyPreferencesName())) {
            PendingOperation operation = new PendingOperation(this, options, null, next, 0);
            try {
                // The new key file has no app key yet, so the unlocked key is encrypted for it
                // (kind 18).
                if (!context.getSharedPreferences(keyFile, Context.MODE_PRIVATE).contains(APP_KEY)) {
                    Cipher cipher = cipherFactory.cipher(Cipher.ENCRYPT_MODE);
                    authenticate(cipher, new PluginHost(cipher, storageCipher.key.getEncoded(), operation, 18));
                } else {
                    // Here the arguments name the data preferences. Their values are read with the
                    // old cipher before the prompt appears.
                    SharedPreferences dataPreferences = context.getSharedPreferences((String) data.arguments, Context.MODE_PRIVATE);
                    Cipher cipher = cipherFactory.cipher(Cipher.DECRYPT_MODE);
                    authenticate(cipher, new PluginHost(new BiometricMigration(operation, this, dataPreferences), cipher, readAll(dataPreferences, storageCipher)));
                }
            } catch (Exception e) {
                // A failure before the prompt ends the step; next gets the error instead of a
                // result.
                next.onError(e);
            }
            // Return so next is not resumed twice; the prompt's outcome continues the chain.
            return;
        }
        next.onResult(null);
    }

    /**
     * Hands the storage cipher to the callback. Biometric options unlock it with a prompt once;
     * the others unwrap the storage key, made on first use. The boolean only fills the signature.
     */
    public void withCipher(ResultCallback callback, boolean _unused) throws Exception {
        SharedPreferences keys = context.getSharedPreferences(options.getKeyPreferencesName(), Context.MODE_PRIVATE);
        if (options.biometricOnly) {
            // Once unlocked, the cipher is reused without a new prompt.
            if (storageCipher != null) {
                callback.onResult(storageCipher);
                return;
            }
            if (!keys.contains(APP_KEY)) {
                // The new AES key is stored only in encrypted form, under APP_KEY.
                byte[] appKey = cipherFactory.cipher(Cipher.ENCRYPT_MODE).doFinal(newKey().getEncoded());
                keys.edit().putString(APP_KEY, Base64.encodeToString(appKey, Base64.DEFAULT)).commit();
            }
            // The chain continues from the prompt's callback, on the main executor.
            authenticate(cipherFactory.cipher(Cipher.DECRYPT_MODE), new PluginHost(new HostAdapter(this, callback, 19, false), null, this, 19));
            return;
        }
        String wrapped = keys.getString(STORAGE_KEY, null);
        Key key;
        // The first use creates and stores the storage key; later calls unwrap the same key.
        if (wrapped == null) {
            key = newKey();
            // The key is stored before use, so data written with it can be read back on later
            // calls.
            keys.edit().putString(STORAGE_KEY, Base64.encodeToString(cipherFactory.wrap(key), Base64.DEFAULT)).commit();
        } else {
            key = cipherFactory.unwrap(Base64.decode(wrapped, Base64.DEFAULT));
        }
        callback.onResult(new DataCipher(key));
    }

    public void deleteAll() {
        preferences.edit().clear().commit();
    }

    public boolean isDeviceSecure() {
        return ((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE)).isDeviceSecure();
    }

    public void handleDecryptFailure(MethodCallData call, ResultCallback callback, Exception e, String message) {
        Log.e("FlutterSecureStorage", message, e);
        if (options.resetOnError) {
            // A reset drops all values and the biometric app key together.
            deleteAll();
            context.getSharedPreferences(options.getKeyPreferencesName(), Context.MODE_PRIVATE).edit().remove(APP_KEY).commit();
        }
        // The caller always gets an error, whether or not a reset happened.
        callback.onError(new Exception(message, e));
    }

    /**
     * The decrypted values of the preferences, by their full entry names.
     */
    public HashMap readAll(SharedPreferences preferences, DataCipher cipher) throws Exception {
        HashMap values = new HashMap<>();
        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            // Only names starting with the prefix and an underscore are read. For example, prefix
            // "key" reads "key_a" but not "keya". Names are returned in full, prefix included.
            if (entry.getKey().startsWith(options.keyPrefix + "_")) {
                values.put(entry.getKey(), new String(cipher.decrypt(Base64.decode((String) entry.getValue(), Base64.DEFAULT)), charset));
            }
        }
        return values;
    }

    static Key newKey() throws Exception {
        KeyGenerator generator = KeyGenerator.getInstance("AES");
        generator.init(128);
        return generator.generateKey();
    }

    /**
     * Shows the biometric prompt with the cipher as its crypto object; its outcome goes to host.
     */
    void authenticate(Cipher cipher, final PluginHost host) {
        // Cancelling reports an error, so host hears of either a result or an error.
        BiometricPrompt prompt = new BiometricPrompt.Builder(context).setTitle("Authenticate").setNegativeButton("Cancel", context.getMainExecutor(), (dialog, which) -> host.onError(new Exception("Authentication cancelled"))).build();
        prompt.authenticate(new BiometricPrompt.CryptoObject(cipher), new CancellationSignal(), context.getMainExecutor(),
                new BiometricPrompt.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                        // The result carries the crypto object whose cipher the prompt unlocked.
                        host.onResult(result);
                    }

                    @Override
                    public void onAuthenticationError(int code, CharSequence message) {
                        host.onError(new Exception(String.valueOf(message)));
                    }
                });
    }
}
