/*
 * Robolectric tests that drive the secure_storage channel handler end to end. Calls are encoded
 * with the standard codec and sent through the activity's messenger, and each reply is decoded
 * into an Object[]. The tests cover the plain method set and resetting data when stored values or
 * the wrapped key fail to decrypt. They also cover moving the wrapped key between key files when
 * the namespaced or sharedPreferencesName options change, and biometric unlocking, where a call
 * waits until the prompt is answered.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;
import android.hardware.biometrics.BiometricPrompt;
import android.util.Base64;

import androidkeystore.AndroidKeyStoreProvider;

import java.security.Security;
import java.util.HashMap;

import javax.crypto.Cipher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SecureStorageTest {
    EngineMessenger messenger;
    SecureStorage storage;
    /**
     * Sent with every call. Tests change it between calls to switch on resetOnError, namespaced,
     * sharedPreferencesName or biometricOnly.
     */
    HashMap options = new HashMap<>();

    @Before
    public void start() {
        // This must run before the activity is built, because the handler needs an
        // "AndroidKeyStore" provider for its key. Security.addProvider ignores a provider whose
        // name is already installed.
        Security.addProvider(new AndroidKeyStoreProvider());
        messenger = Robolectric.buildActivity(MainActivity.class).setup().get().messenger;
        // The handler is registered under its channel name, and tests reach its cipher fields
        // directly.
        storage = (SecureStorage) messenger.handlers.get("secure_storage");
    }

    Object[] call(String method, String key, String value) {
        HashMap arguments = new HashMap<>();
        arguments.put("key", key);
        arguments.put("value", value);
        arguments.put("options", options);
        // This holds {"no reply"} until the reply callback runs, so a call still waiting on a
        // biometric prompt returns that marker. A null answer makes the method return null.
        Object[][] reply = new Object[][]{{"no reply"}};
        messenger.send("secure_storage", StandardCodecImpl.INSTANCE.encodeCall(method, arguments),
                answer -> reply[0] = answer == null ? null : (Object[]) StandardCodecImpl.INSTANCE.decode(answer));
        return reply[0];
    }

    @Test
    public void everyMethodAnswersThroughTheChannel() {
        call("write", "a", "one");
        call("write", "b", "two");
        assertEquals("one", call("read", "a", null)[0]);
        assertEquals("two", call("read", "b", null)[0]);
        assertEquals(true, call("containsKey", "a", null)[0]);
        call("delete", "a", null);
        assertEquals(false, call("containsKey", "a", null)[0]);
        assertNull(call("read", "a", null)[0]);
        HashMap all = new HashMap<>();
        all.put("b", "two");
        assertEquals(all, call("readAll", null, null)[0]);
        call("deleteAll", null, null);
        assertEquals(new HashMap<>(), call("readAll", null, null)[0]);
        // A write without a value answers with an error triple whose first element is "null".
        assertArrayEquals(new Object[]{"null", null, null}, call("write", "a", null));
        // An unknown method gets a null answer.
        assertNull(call("unknown", null, null));
        assertEquals(false, call("isDeviceSecure", null, null)[0]);
        assertEquals(false, call("isBiometricAvailable", null, null)[0]);
        // In this setup, both device security and biometric availability follow the keyguard's
        // secure flag.
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.app.KeyguardManager.class)).setIsDeviceSecure(true);
        assertEquals(true, call("isDeviceSecure", null, null)[0]);
        assertEquals(true, call("isBiometricAvailable", null, null)[0]);
    }

    @Test
    public void resetOnErrorWipesTheData() {
        call("write", "a", "one");
        Application context = RuntimeEnvironment.getApplication();
        // This overwrites the stored value for "a" (kept under "key_a") with bytes that fail to
        // decrypt, so without resetOnError a read answers with a three-element error.
        context.getSharedPreferences("FlutterSecureStorage", 0).edit().putString("key_a", "AAAA").commit();
        assertEquals(3, call("read", "a", null).length);
        options.put("resetOnError", "true");
        // With resetOnError, the failed read wipes the data and answers null, so "a" is gone too.
        assertNull(call("read", "a", null)[0]);
        assertEquals(false, call("containsKey", "a", null)[0]);
        call("write", "a", "one");
        // A broken wrapped key under STORAGE_KEY fails every operation. With resetOnError, the
        // write answers "Data has been reset" instead of storing "b", and the data file ends
        // empty.
        context.getSharedPreferences("FlutterSecureKeyStorage", 0).edit().putString(SecureStorage.STORAGE_KEY, "broken").commit();
        assertEquals("Data has been reset", call("write", "b", "two")[0]);
        assertEquals(0, context.getSharedPreferences("FlutterSecureStorage", 0).getAll().size());
    }

    @Test
    public void wrappedKeyIsMovedOnlyWhenItDecryptsOwnData() {
        call("write", "a", "one");
        Context context = RuntimeEnvironment.getApplication();
        String wrapped = context.getSharedPreferences("FlutterSecureKeyStorage", 0).getString(SecureStorage.STORAGE_KEY, null);
        // With namespaced, the key moves to a key file named after the data file
        // ("FlutterSecureKeyStorage:FlutterSecureStorage"). The read still succeeds, so the key
        // moved along with it.
        options.put("namespaced", "true");
        assertEquals("one", call("read", "a", null)[0]);
        assertEquals(true, context.getSharedPreferences("FlutterSecureKeyStorage:FlutterSecureStorage", 0).contains(SecureStorage.STORAGE_KEY));
        options.put("sharedPreferencesName", "other");
        // "other" gets a value for x that the old wrapped key cannot decrypt. Once that key is put
        // back in the shared file, containsKey must not move it to
        // "FlutterSecureKeyStorage:other".
        context.getSharedPreferences("other", 0).edit().putString("key_x", Base64.encodeToString(new byte[40], 0)).commit();
        context.getSharedPreferences("FlutterSecureKeyStorage", 0).edit().putString(SecureStorage.STORAGE_KEY, wrapped).commit();
        call("containsKey", "x", null);
        assertNull(context.getSharedPreferences("FlutterSecureKeyStorage:other", 0).getString(SecureStorage.STORAGE_KEY, null));
    }

    /**
     * Answers the pending biometric prompt as a successful one would, unlocking the cipher.
     */
    void authenticate(Cipher cipher) {
        // Reads the pending session and its callback through private fields of Robolectric's
        // biometric prompt shadow.
        Object session = ReflectionHelpers.getStaticField(ShadowBiometricPrompt.class, "currentAuthenticateSession");
        BiometricPrompt.AuthenticationCallback callback = ReflectionHelpers.getField(session, "callback");
        callback.onAuthenticationSucceeded(new BiometricPrompt.AuthenticationResult(new BiometricPrompt.CryptoObject(cipher), 1));
    }

    @Test
    public void biometricUnlockRelocationAndMigration() throws Exception {
        options.put("biometricOnly", "true");
        // With biometricOnly, the write waits for the prompt and no reply arrives yet. Answering
        // the prompt with the decrypt cipher lets the queued work finish, as the next read shows.
        assertEquals("no reply", call("write", "a", "one")[0]);
        authenticate(storage.cipherFactory.cipher(Cipher.DECRYPT_MODE));
        assertEquals("one", call("read", "a", null)[0]);

        // kind 18: the unlocked app key is relocated to the new namespace's key file
        options.put("namespaced", "true");
        // Switching to namespaced needs the key moved, which waits for a second prompt. That
        // prompt is answered with an encrypt cipher, since the key is rewrapped for the new file.
        assertEquals("no reply", call("read", "a", null)[0]);
        authenticate(storage.cipherFactory.cipher(Cipher.ENCRYPT_MODE));
        KeyCipher relocated = storage.cipherFactory;
        // The key unwrapped from the relocated file must equal the data key in use.
        assertArrayEquals(storage.storageCipher.key.getEncoded(),
                relocated.create(storage.context, relocated.cipher(Cipher.DECRYPT_MODE)).key.getEncoded());

        // kind 14: the shared key file gets a key of its own, and the data move to it
        options.remove("namespaced");
        // A key cipher for the shared file wraps a fresh app key, which is stored under APP_KEY.
        // The next read then finds a key of its own there and migrates the data to it.
        KeyCipher shared = relocated.create(storage.context, new StorageOptions(options));
        byte[] appKey = shared.cipher(Cipher.ENCRYPT_MODE).doFinal(SecureStorage.newKey().getEncoded());
        storage.context.getSharedPreferences("FlutterSecureKeyStorage", 0).edit().putString(SecureStorage.APP_KEY, Base64.encodeToString(appKey, 0)).commit();
        DataCipher old = storage.storageCipher;
        assertEquals("no reply", call("read", "a", null)[0]);
        authenticate(shared.cipher(Cipher.DECRYPT_MODE));
        assertEquals("one", call("read", "a", null)[0]);
        // After migration, the storage cipher's key is the one unwrapped from the shared file.
        assertArrayEquals(shared.create(storage.context, shared.cipher(Cipher.DECRYPT_MODE)).key.getEncoded(), storage.storageCipher.key.getEncoded());

        // failures: the old cipher stays and the operation gets the error
        Object[][] errors = new Object[1][];
        // The result callback decodes error replies into errors[0], so each failing path below can
        // be checked by its code and message.
        PluginHost handler = new PluginHost(null, null, new PendingCall(null, new CallResult(answer -> errors[0] = (Object[]) StandardCodecImpl.INSTANCE.decode(answer))), 1);
        PendingOperation done = new PendingOperation(storage, new StorageOptions(options), null, handler, 0);
        // A result without a CryptoObject, shared by all three failure cases.
        BiometricPrompt.AuthenticationResult result = new BiometricPrompt.AuthenticationResult(null, 1);
        DataCipher current = storage.storageCipher;
        new PluginHost(new BiometricMigration(done, storage, null), shared.cipher(Cipher.DECRYPT_MODE), new HashMap()).onResult(result);
        // The failed migration leaves the storage cipher unchanged.
        assertEquals(current, storage.storageCipher);
        assertEquals("NullPointerException", errors[0][0]);
        // Unwrapping 16 bytes with the RSA decrypt cipher fails, and the exception's simple name
        // arrives as the error code.
        new PluginHost(shared.cipher(Cipher.DECRYPT_MODE), new byte[16], done, 18).onResult(result);
        assertEquals("BadPaddingException", errors[0][0]);
        new PluginHost(new HostAdapter(storage, done, 19, false), null, storage, 19).onResult(result);
        // errors[0][1] is the message field of the error reply.
        assertEquals("Biometric key decrypt failed after successful authentication", errors[0][1]);
    }
}
