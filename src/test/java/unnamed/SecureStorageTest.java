package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;
import android.util.Base64;

import androidkeystore.AndroidKeyStoreProvider;

import java.security.Security;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class SecureStorageTest {
    EngineMessenger messenger;
    HashMap options = new HashMap<>();

    @Before
    public void start() {
        Security.addProvider(new AndroidKeyStoreProvider());
        messenger = Robolectric.buildActivity(MainActivity.class).setup().get().messenger;
    }

    Object[] call(String method, String key, String value) {
        HashMap arguments = new HashMap<>();
        arguments.put("key", key);
        arguments.put("value", value);
        arguments.put("options", options);
        Object[][] reply = new Object[1][];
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
        assertArrayEquals(new Object[]{"null", null, null}, call("write", "a", null));
        assertNull(call("unknown", null, null));
        assertEquals(false, call("isDeviceSecure", null, null)[0]);
        assertEquals(false, call("isBiometricAvailable", null, null)[0]);
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.app.KeyguardManager.class)).setIsDeviceSecure(true);
        assertEquals(true, call("isDeviceSecure", null, null)[0]);
        assertEquals(true, call("isBiometricAvailable", null, null)[0]);
    }

    @Test
    public void resetOnErrorWipesTheData() {
        call("write", "a", "one");
        Application context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("FlutterSecureKeyStorage", 0).edit().putString(SecureStorage.STORAGE_KEY, "broken").commit();
        assertEquals(3, call("write", "b", "two").length);
        options.put("resetOnError", "true");
        assertEquals("Data has been reset", call("write", "b", "two")[0]);
        assertEquals(0, context.getSharedPreferences("FlutterSecureStorage", 0).getAll().size());
    }

    @Test
    public void wrappedKeyIsMovedOnlyWhenItDecryptsOwnData() {
        call("write", "a", "one");
        Context context = RuntimeEnvironment.getApplication();
        String wrapped = context.getSharedPreferences("FlutterSecureKeyStorage", 0).getString(SecureStorage.STORAGE_KEY, null);
        options.put("namespaced", "true");
        assertEquals("one", call("read", "a", null)[0]);
        assertEquals(true, context.getSharedPreferences("FlutterSecureKeyStorage:FlutterSecureStorage", 0).contains(SecureStorage.STORAGE_KEY));
        options.put("sharedPreferencesName", "other");
        context.getSharedPreferences("other", 0).edit().putString("key_x", Base64.encodeToString(new byte[40], 0)).commit();
        context.getSharedPreferences("FlutterSecureKeyStorage", 0).edit().putString(SecureStorage.STORAGE_KEY, wrapped).commit();
        call("containsKey", "x", null);
        assertNull(context.getSharedPreferences("FlutterSecureKeyStorage:other", 0).getString(SecureStorage.STORAGE_KEY, null));
    }
}
