/*
 * A single final class whose behaviour is chosen by the int kind passed to its constructor; three
 * untyped slots, primary, secondary and tertiary, hold different objects per kind, and each method
 * casts them to the types its kind expects. Its branches cover secure-storage method calls and
 * biometric key migration, event storage in SQLite with chunked payloads, upload job scheduling,
 * startup initializer discovery, key event handling, an event channel, camera zoom and
 * accessibility wiring. Work is chained by building a new instance with a kind and slot layout and
 * passing it to another component as a callback, so the kind must match the methods later called.
 */
package unnamed;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Rect;
import android.hardware.biometrics.BiometricManager;
import android.hardware.biometrics.BiometricManager.Authenticators;
import android.hardware.biometrics.BiometricPrompt;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.os.Trace;
import android.text.InputType;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;

import io.flutter.embedding.engine.FlutterJNI;
import io.flutter.plugin.editing.TextInputPlugin;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.Key;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.Adler32;

import javax.crypto.Cipher;

/**
 * Multi-purpose helper; what the instance does depends on {@code kind}.
 */
public final class PluginHost implements EncoderRegistry, InstanceProvider, RowFunction, ChannelMessageHandler,
        GuardedSection, ResultCallback, CompleterResolver, ZoomControl, SessionCheck {
    /**
     * Process-wide instance built by getInstance; volatile, so a thread that sees it non-null
     * outside the lock also sees the fields the constructor wrote.
     */
    public static volatile PluginHost instance;
    /**
     * Monitor for the second null check in getInstance, so at most one instance is built even when
     * several threads race past the first check.
     */
    public static final Object LOCK = new Object();
    /**
     * One encoder object shared by every instance built through the kind-only constructor's
     * default branch, which puts it in tertiary.
     */
    public static final DefaultEncoder DEFAULT_FALLBACK_ENCODER = new DefaultEncoder(4);
    /**
     * Selects the branch in onError, onResult, apply and toString; final, so an instance keeps the
     * behaviour it was built with.
     */
    public final int kind;
    /**
     * Slot whose type depends on kind; a method reading it for a kind that filled it differently
     * fails with ClassCastException, or with NullPointerException where it was left null.
     */
    public Object primary;
    public Object secondary;
    public Object tertiary;

    /**
     * Kind 22 gets a list, a FragmentRegistry and a counter; kind 29 gets only a queue and leaves
     * the other slots null; every other kind gets the two maps and fallback encoder that
     * registerEncoder works on.
     */
    public PluginHost(int kind) {
        this.kind = kind;
        switch (kind) {
            case 22:
                primary = new ArrayList<>();
                secondary = new FragmentRegistry(0);
                tertiary = new AtomicInteger();
                return;
            case 29:
                primary = new ConcurrentLinkedQueue<>();
                return;
            default:
                // Encoders registered by class go into primary; registerEncoder also removes the
                // class from secondary.
                primary = new HashMap<>();
                secondary = new HashMap<>();
                tertiary = DEFAULT_FALLBACK_ENCODER;
                return;
        }
    }

    /**
     * The boolean only selects this overload, and the first argument lands in tertiary, not
     * primary. For example new PluginHost(storage, relay, key, 15, false) sets tertiary to the
     * storage, primary to the relay and secondary to the key, which is exactly what onResult case
     * 15 reads.
     */
    public PluginHost(Object tertiary, Object primary, Object secondary, int kind, boolean _unused) {
        this.kind = kind;
        this.tertiary = tertiary;
        this.primary = primary;
        this.secondary = secondary;
    }

    /**
     * Arguments map to the slots in the order given, as used by execute with kind 27 and by the
     * accessibility constructor for its kind 4 channel.
     */
    public PluginHost(Object primary, Object secondary, Object tertiary, int kind) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
        this.tertiary = tertiary;
    }

    /**
     * Leaves all three slots null; build on such an instance reports both backendName and priority
     * as missing.
     */
    public PluginHost(int kind, boolean _unused) {
        this.kind = kind;
    }

    /**
     * Null library or assets names are replaced by fixed defaults, so primary and secondary are
     * never null here; extra is kept as given and may be null.
     */
    public PluginHost(String libraryName, String assetsDirectory, String extra) {
        kind = 13;
        this.primary = libraryName == null ? "libapp.so" : libraryName;
        this.secondary = assetsDirectory == null ? "flutter_assets" : assetsDirectory;
        this.tertiary = extra;
    }

    /**
     * Keeps the application context rather than the passed one, so the singleton does not hold a
     * shorter-lived context; secondary collects discovered initializer classes and primary maps
     * each initialized class to what it created.
     */
    public PluginHost(Context context) {
        kind = 0;
        tertiary = context.getApplicationContext();
        secondary = new HashSet<>();
        primary = new HashMap<>();
    }

    /**
     * Kind 9 zoom control: tertiary keeps the full sensor rectangle and secondary stays null until
     * applyZoom stores a crop.
     */
    public PluginHost(CameraPropsHolder holder) {
        kind = 9;
        primary = holder;
        CameraInfoSource metadata = holder.metadata;
        CameraCharacteristics.Key<Rect> key = CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE;
        // the active array size is required
        tertiary = Objects.requireNonNull(metadata.get(key));
    }

    /**
     * Kind 2 wires the accessibility channel: primary is a nested kind 4 instance whose send reads
     * messenger, channel name and codec from its slots, and secondary holds the JNI bridge used by
     * the dispatchSemanticsAction methods.
     */
    public PluginHost(EngineMessenger messenger, FlutterJNI jni) {
        kind = 2;
        AccessibilityMessageHandler handler = new AccessibilityMessageHandler(1, this);
        PluginHost channel = new PluginHost(messenger, "flutter/accessibility", StandardCodecImpl.INSTANCE, 4);
        primary = channel;
        // Incoming messages on the channel are routed through a HostAdapter pairing the channel
        // with the handler, which was given this instance.
        messenger.setMessageHandler("flutter/accessibility", new HostAdapter(channel, handler, 6, false));
        secondary = jni;
    }

    /**
     * Kind 25 keyboard manager: secondary holds events this instance is redispatching, tertiary
     * the view delegate, and primary the responders that handleEvent asks in array order.
     */
    public PluginHost(ViewDelegate delegate) {
        kind = 25;
        secondary = new HashSet<>();
        tertiary = delegate;
        KeyboardHostView view = (KeyboardHostView) delegate;
        primary = new KeyResponder[]{new EmbedderResponder(view.getBinaryMessenger()),
                new HostAdapter(new KeyChannelWrapper(view.getBinaryMessenger()))};
        // The relay built here is not stored; it only receives this instance as its handler.
        new CallbackRelay(view.getBinaryMessenger()).handler = this;
    }

    /**
     * Kind 11 event channel: secondary holds the sink of the open stream, or null when no stream
     * is open, and onMessage swaps it atomically.
     */
    public PluginHost(EventChannelSpec channel, EventStreamHandler handler) {
        kind = 11;
        tertiary = channel;
        secondary = new AtomicReference<>(null);
        primary = handler;
    }

    /**
     * Kind 14 finishes a biometric migration: primary holds the data to re-encrypt, secondary the
     * cipher from the second authentication, tertiary the migration state.
     */
    public PluginHost(BiometricMigration migration, Cipher cipher, HashMap data) {
        kind = 14;
        tertiary = migration;
        secondary = cipher;
        primary = data;
    }

    /**
     * Double-checked locking: only the first call's context is used; later calls return the same
     * instance and ignore their argument.
     */
    public static PluginHost getInstance(Context context) {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new PluginHost(context);
                }
            }
        }
        return instance;
    }

    public static boolean isLoggingEnabled(int level) {
        // True when the platform log is enabled for the FragmentManager tag at the given level.
        return Log.isLoggable("FragmentManager", level);
    }

    @Override
    public void onError(Exception exc) {
        // Kinds 16 and 17 pass the error to the next instance chained in secondary; kind 18 passes
        // it to the callback of the relocation held in tertiary; kinds not listed fail the pending
        // call in tertiary.
        switch (kind) {
            case 14:
                Log.e("FlutterSecureStorage", "Second biometric authentication failed for migration", exc);
                ((BiometricMigration) this.tertiary).operation.onError(
                        new Exception("Migration cancelled: Second biometric authentication failed", exc));
                return;
            case 15:
                ((CallbackRelay) this.primary).onError(exc);
                return;
            case 16:
                ((PluginHost) this.secondary).onError(exc);
                return;
            case 17:
                ((PluginHost) this.secondary).onError(exc);
                return;
            case 18:
                Log.e("FlutterSecureStorage", "Authentication failed while relocating biometric app key (new location)", exc);
                ((PluginHost) ((PendingOperation) this.tertiary).callback).onError(exc);
                return;
            case 19:
                ((ResultCallback) this.primary).onError(exc);
                return;
            default:
                ((PendingCall) this.tertiary).fail(exc);
                return;
        }
    }

    @Override
    public void onResult(Object obj) {
        switch (this.kind) {
            // Runs after the second biometric authentication of a migration: a cipher is built
            // from the authenticated Cipher in secondary, every entry of the map in primary is
            // encrypted into the migration's preferences, and only then is the storage switched
            // over.
            case 14: {
                Checks.checkValue(obj);
                BiometricMigration migration = (BiometricMigration) this.tertiary;
                PendingOperation operation = migration.operation;
                try {
                    Log.d("FlutterSecureStorage", "Step 6/7: Initializing current biometric cipher...");
                    SecureStorage storage = migration.storage;
                    DataCipher cipher = storage.cipherFactory.create(storage.context, (Cipher) this.secondary);
                    Log.d("FlutterSecureStorage", "Step 7/7: Encrypting all data with current biometric cipher...");
                    SecureStorage.encryptAll((HashMap) this.primary, migration.preferences, cipher);
                    // Reached only if encryptAll returned; if it throws, the catch below reports
                    // the error and the storage keeps its previous cipher.
                    storage.storageCipher = cipher;
                    Log.i("FlutterSecureStorage", "Biometric\u2192Biometric migration completed! Data now uses new biometric cipher.");
                    operation.onResult(null);
                    return;
                } catch (Exception e) {
                    Log.e("FlutterSecureStorage", "Failed to complete migration after second authentication", e);
                    operation.onError(e);
                    return;
                }
            }
            // Completes a read once a cipher is available: the stored value is Base64 text of the
            // encrypted bytes, decoded and decrypted into a string; a key with no stored value
            // gives a null result, not an error.
            case 15: {
                DataCipher cipher = (DataCipher) obj;
                String key = (String) this.secondary;
                SecureStorage storage = (SecureStorage) this.tertiary;
                CallbackRelay relay = (CallbackRelay) this.primary;
                try {
                    String value = storage.preferences.getString(key, null);
                    if (value != null) {
                        value = new String(cipher.decrypt(Base64.decode(value, Base64.DEFAULT)), SecureStorage.charset);
                    }
                    relay.onResult(value);
                    return;
                } catch (Exception e) {
                    // shouldRetry decides whether one more attempt is made; the retry reads the
                    // preference again and decrypts with the same cipher, and a second failure is
                    // reported without a further retry.
                    if (SecureStorage.shouldRetry(storage, "read", key, e)) {
                        try {
                            String retried = storage.preferences.getString(key, null);
                            if (retried != null) {
                                retried = new String(cipher.decrypt(Base64.decode(retried, Base64.DEFAULT)), SecureStorage.charset);
                            }
                            relay.onResult(retried);
                            return;
                        } catch (Exception retryError) {
                            relay.onError(retryError);
                            return;
                        }
                    }
                    relay.onError(e);
                    return;
                }
            }
            // Before storage is prepared, a wrapped key may be moved between the plain key
            // preference file and the one named after the preference name; nothing here stops
            // preparation, since a failed move is only logged.
            case 16: {
                SecureStorage storage = (SecureStorage) this.tertiary;
                StorageOptions options = (StorageOptions) this.primary;
                PluginHost next = (PluginHost) this.secondary;
                Context context = storage.context;
                SharedPreferences sharedPreferences = context.getSharedPreferences(options.getPreferencesName(), Context.MODE_PRIVATE);
                MethodCallData callData = new MethodCallData(context, options.getPreferencesName());
                String name = options.getPreferencesName();
                String prefix = options.keyPrefix;
                SharedPreferences targetPreferences = context.getSharedPreferences("FlutterSecureKeyStorage", Context.MODE_PRIVATE);
                SharedPreferences sourcePreferences = context.getSharedPreferences("FlutterSecureKeyStorage:" + name, Context.MODE_PRIVATE);
                StorageOptions sourceOptions;
                // By default the key is looked for in the namespaced file and moved into the plain
                // one; with namespaced options the two files swap roles, and sourceOptions
                // describes the layout the key was wrapped under.
                if (options.isNamespaced()) {
                    sourceOptions = options.withoutNamespace();
                    SharedPreferences swap = targetPreferences;
                    targetPreferences = sourcePreferences;
                    sourcePreferences = swap;
                } else {
                    sourceOptions = options.withNamespace(name);
                }
                // The move runs only if the target file has no wrapped key, the source file has
                // one, and encrypted data for this name and prefix exists; if any of the three
                // fails, storage is prepared without touching either file.
                if (targetPreferences.getString("AESVGhpcyBpcyB0aGUga2V5IGZvciBhIHNlY3VyZSBzdG9yYWdlIEFFUyBLZXkK", null) == null && sourcePreferences.getString("AESVGhpcyBpcyB0aGUga2V5IGZvciBhIHNlY3VyZSBzdG9yYWdlIEFFUyBLZXkK", null) != null && LegacyKeyCheck.findEncryptedData(context, name, prefix) != null) {
                    try {
                        byte[] wrappedKey = Base64.decode(sourcePreferences.getString("AESVGhpcyBpcyB0aGUga2V5IGZvciBhIHNlY3VyZSBzdG9yYWdlIEFFUyBLZXkK", null), Base64.DEFAULT);
                        // Unwrapping uses the source layout's options, and the key is re-wrapped
                        // below with the current options, so the stored key matches the file it is
                        // written to.
                        Key unwrapped = KeyWrapAlgorithm.RSA_ECB_OAEPwithSHA_256andMGF1Padding.keyCipher.create(context, sourceOptions).unwrap(wrappedKey);
                        byte[] encoded = unwrapped.getEncoded();
                        // A key that is not 16 bytes, the length of an AES-128 key, or one that
                        // fails to decrypt this instance's own data is not moved; both cases throw
                        // and end in the warning below.
                        if (encoded == null || encoded.length != 16) {
                            throw new Exception("Unwrapped key is not AES-key-shaped (" + (encoded == null ? "null" : encoded.length + " bytes") + "); likely belongs to a different instance");
                        } else if (LegacyKeyCheck.decryptsOwnData(context, name, prefix, encoded)) {
                            targetPreferences.edit().putString("AESVGhpcyBpcyB0aGUga2V5IGZvciBhIHNlY3VyZSBzdG9yYWdlIEFFUyBLZXkK", Base64.encodeToString(KeyWrapAlgorithm.RSA_ECB_OAEPwithSHA_256andMGF1Padding.keyCipher.create(context, options).wrap(unwrapped), Base64.DEFAULT)).apply();
                            Log.i("LegacyNamespaceKeyRecovery", "Moved wrapped key for namespace '" + name + "'");
                        } else {
                            throw new Exception("Unwrapped key does not decrypt this instance's own data; likely a different instance's key under the same preference name");
                        }
                    } catch (Throwable th) {
                        // Catching Throwable would also catch JVM failures such as running out of
                        // memory; those are rethrown and only ordinary failures are logged.
                        if (th instanceof VirtualMachineError) {
                            throw ((VirtualMachineError) th);
                        }
                        Log.w("LegacyNamespaceKeyRecovery", "Could not move wrapped key for namespace '" + name + "'", th);
                    }
                }
                // The kind 17 instance gets the storage in tertiary, the preferences in primary
                // and the next step in secondary, and installs them once preparation succeeds.
                storage.prepare(callData, new PluginHost(storage, sharedPreferences, next, 17, false));
                return;
            }
            case 17:
                ((SecureStorage) this.tertiary).preferences = (SharedPreferences) this.primary;
                ((PluginHost) this.secondary).onResult(null);
                return;
            // Finishes moving the biometric app key after authentication: the raw key bytes in
            // secondary are encrypted with the authenticated cipher in primary and stored as
            // Base64 in the key preference file of the relocation's options.
            case 18: {
                Checks.checkValue(obj);
                PendingOperation relocation = (PendingOperation) this.tertiary;
                PluginHost done = (PluginHost) relocation.callback;
                try {
                    Context context = ((SecureStorage) relocation.storage).context;
                    StorageOptions options = (StorageOptions) relocation.options;
                    Cipher cipher = (Cipher) this.primary;
                    byte[] appKey = (byte[]) this.secondary;
                    SharedPreferences preferences = context.getSharedPreferences(options.getKeyPreferencesName(), Context.MODE_PRIVATE);
                    byte[] encrypted = cipher.doFinal(appKey);
                    // apply writes in memory at once and to disk in the background, so done is
                    // called before the write is on disk.
                    preferences.edit().putString("BVGhpcyBpcyB0aGUga2V5IGZvciBhIHNlY3VyZSBzdG9yYWdlIEFFUyBLZXkK", Base64.encodeToString(encrypted, Base64.DEFAULT)).apply();
                    Log.i("FlutterSecureStorage", "Biometric app key relocated for the new storage namespace.");
                    done.onResult(null);
                    return;
                } catch (Exception e) {
                    Log.e("FlutterSecureStorage", "Failed to store relocated biometric app key", e);
                    done.onError(e);
                    return;
                }
            }
            // The storage cipher is built from the Cipher inside the authenticated crypto object;
            // any failure is handed to handleDecryptFailure with the call data in secondary.
            case 19: {
                final BiometricPrompt.AuthenticationResult authenticationResult = (BiometricPrompt.AuthenticationResult) obj;
                final ResultCallback callback = (ResultCallback) this.primary;
                final SecureStorage storage = (SecureStorage) this.tertiary;
                try {
                    storage.storageCipher = storage.cipherFactory.create(storage.context, authenticationResult.getCryptoObject().getCipher());
                    Log.d("FlutterSecureStorage", "Biometric authentication succeeded");
                    callback.onResult(null);
                } catch (Throwable th) {
                    if (th instanceof VirtualMachineError) {
                        throw ((VirtualMachineError) th);
                    }
                    storage.handleDecryptFailure((MethodCallData) this.secondary, callback, new Exception(th), "Biometric key decrypt failed after successful authentication");
                }
                return;
            }
            default: {
                // Handles a method call: primary is the storage, secondary the options, tertiary
                // the pending call with its result; unknown method names answer notImplemented.
                final SecureStorage storage = (SecureStorage) this.primary;
                final PendingCall pendingCall = (PendingCall) this.tertiary;
                final CallResult result = pendingCall.result;
                try {
                    MethodCallData call = pendingCall.call;
                    String method = (String) call.method;
                    // Switching on the hash and then confirming with equals is how a string switch
                    // is compiled; a name whose hash matches but which is not equal breaks out to
                    // notImplemented.
                    switch (method.hashCode()) {
                        case -1703690313:
                            if (method.equals("isDeviceSecure")) {
                                result.success(storage.isDeviceSecure());
                                return;
                            }
                            break;
                        case -1413382213:
                            if (method.equals("isBiometricAvailable")) {
                                boolean available = false;
                                // From Android R on, BiometricManager must report success and the
                                // device must be secure; older versions only check that the device
                                // is secure.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                    BiometricManager biometricManager = storage.context.getSystemService(BiometricManager.class);
                                    // Strong biometrics, and the device credential too unless biometricOnly is set
                                    if (biometricManager != null && (biometricManager.canAuthenticate(!storage.options.biometricOnly
                                            ? Authenticators.BIOMETRIC_STRONG | Authenticators.DEVICE_CREDENTIAL
                                            : Authenticators.BIOMETRIC_STRONG) == BiometricManager.BIOMETRIC_SUCCESS && storage.isDeviceSecure())) {
                                        available = true;
                                    }
                                } else {
                                    available = storage.isDeviceSecure();
                                }
                                result.success(available);
                                return;
                            }
                            break;
                        case -1335458389:
                            if (method.equals("delete")) {
                                // The key name is derived from the call by KeyNames.keyFor, so
                                // delete, read, write and containsKey agree on stored names;
                                // deleting a missing key still succeeds.
                                String key = KeyNames.keyFor(storage, call);
                                SharedPreferences.Editor edit = storage.preferences.edit();
                                edit.remove(key);
                                edit.apply();
                                result.success(null);
                                return;
                            }
                            break;
                        case -358737930:
                            if (method.equals("deleteAll")) {
                                storage.deleteAll();
                                result.success(null);
                                return;
                            }
                            break;
                        case 3496342:
                            if (method.equals("read")) {
                                String key = KeyNames.keyFor(storage, call);
                                // A missing key answers null directly without asking for a cipher,
                                // so reading an absent value never triggers a cipher setup.
                                if (storage.preferences.contains(key)) {
                                    // The relay reports through this instance, and the kind 15
                                    // instance gets storage, relay and key in the slots that
                                    // onResult case 15 reads.
                                    CallbackRelay relay = new CallbackRelay(15, this);
                                    storage.withCipher(new PluginHost(storage, relay, key, 15, false), false);
                                    return;
                                }
                                result.success(null);
                                return;
                            }
                            break;
                        case 113399775:
                            if (method.equals("write")) {
                                final String key = KeyNames.keyFor(storage, call);
                                String value = (String) ((Map) call.arguments).get("value");
                                // A write without a value answers an error with code null;
                                // otherwise the write finishes asynchronously through the cipher
                                // path and the adapter reports back to this instance.
                                if (value != null) {
                                    ResultAdapter adapter = new ResultAdapter(this, 0);
                                    storage.withCipher(new PendingOperation(storage, key, value, adapter, 6), false);
                                    return;
                                }
                                result.error("null", null, null);
                                return;
                            }
                            break;
                        case 208013248:
                            if (method.equals("containsKey")) {
                                String key = KeyNames.keyFor(storage, call);
                                result.success(storage.preferences.contains(key));
                                return;
                            }
                            break;
                        case 1080375339:
                            if (method.equals("readAll")) {
                                ResultAdapter adapter = new ResultAdapter(this, 1);
                                // readAll also waits for a cipher; the kind 23 adapter gets the
                                // storage and an adapter that reports back to this instance.
                                storage.withCipher(new HostAdapter(storage, adapter, 23, false), false);
                                return;
                            }
                            break;
                        default:
                            break;
                    }
                    result.notImplemented();
                } catch (Throwable th) {
                    if (th instanceof VirtualMachineError) {
                        throw ((VirtualMachineError) th);
                    }
                    // With resetOnError set, any failure in the dispatch wipes all stored data and
                    // answers success with a message instead of the error; if the wipe fails, that
                    // failure is reported instead.
                    if (((StorageOptions) this.secondary).resetOnError) {
                        try {
                            storage.deleteAll();
                            result.success("Data has been reset");
                        } catch (Throwable resetError) {
                            pendingCall.fail(resetError);
                        }
                    } else {
                        pendingCall.fail(th);
                    }
                }
                return;
            }
        }
    }

    @Override
    public Object apply(Object obj) {
        switch (this.kind) {
            // Reads events from a cursor into the list in secondary, each tagged with the target
            // in tertiary. Column 0 is the id, 1 the transport name, 2 and 3 the two times, 4 the
            // encoding, 5 the inline payload, 6 the optional code, 7 the inline flag.
            case 26: {
                EventDatabase store = (EventDatabase) this.primary;
                ArrayList list = (ArrayList) this.secondary;
                TransportTarget target = (TransportTarget) this.tertiary;
                Cursor cursor = (Cursor) obj;
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(0);
                    boolean inline = cursor.getInt(7) != 0;
                    EventBuilder builder = new EventBuilder();
                    builder.metadata = new HashMap<>();
                    String transportName = cursor.getString(1);
                    // A null transport name is reported and ends the loop, so rows after it are
                    // not read.
                    if (transportName == null) {
                        Failures.nullValue("Null transportName");
                        break;
                    }
                    builder.transportName = transportName;
                    builder.eventMillis = cursor.getLong(2);
                    builder.uptimeMillis = cursor.getLong(3);
                    if (inline) {
                        String encodingName = cursor.getString(4);
                        // A null encoding name falls back to the store's default encoding.
                        PayloadEncoding encoding = encodingName == null ? EventDatabase.DEFAULT_ENCODING : new PayloadEncoding(encodingName);
                        byte[] blob = cursor.getBlob(5);
                        builder.payload = new Payload(encoding, blob);
                    } else {
                        String encodingName = cursor.getString(4);
                        PayloadEncoding encoding = encodingName == null ? EventDatabase.DEFAULT_ENCODING : new PayloadEncoding(encodingName);
                        // Payloads not stored inline are rebuilt from their chunk rows, ordered by
                        // sequence number.
                        Cursor query = store.getDatabase().query("event_payloads", new String[]{"bytes"}, "event_id = ?", new String[]{String.valueOf(id)}, null, null, "sequence_num");
                        byte[] bytes;
                        try {
                            ArrayList chunks = new ArrayList<>();
                            int size = 0;
                            while (query.moveToNext()) {
                                byte[] chunk = query.getBlob(0);
                                chunks.add(chunk);
                                size += chunk.length;
                            }
                            // Chunks are concatenated in sequence order; for chunks of 3 and 2
                            // bytes, size is 5, the first is copied at offset 0 and the second at
                            // offset 3.
                            bytes = new byte[size];
                            int offset = 0;
                            for (int index = 0; index < chunks.size(); index++) {
                                byte[] chunk = (byte[]) chunks.get(index);
                                System.arraycopy(chunk, 0, bytes, offset, chunk.length);
                                offset += chunk.length;
                            }
                        } finally {
                            // Closed in finally, so a failed read does not leave the chunk cursor
                            // open.
                            query.close();
                        }
                        builder.payload = new Payload(encoding, bytes);
                    }
                    // Code stays unset when the column is null rather than becoming 0.
                    if (!cursor.isNull(6)) {
                        builder.code = cursor.getInt(6);
                    }
                    QueuedEvent event = builder.build();
                    list.add(new StoredEvent(id, target, event));
                }
                return null;
            }
            default: {
                // Inserts one event inside the caller's transaction; slots hold store, target and
                // event, and the result is the new row id, or -1 when the store is full.
                EventDatabase store = (EventDatabase) this.primary;
                TransportTarget target = (TransportTarget) this.secondary;
                QueuedEvent event = (QueuedEvent) this.tertiary;
                Payload payload = event.payload;
                SQLiteDatabase database = (SQLiteDatabase) obj;
                long pageCount = store.getDatabase().compileStatement("PRAGMA page_count").simpleQueryForLong();
                // Used bytes are page size times page count; for example 4096 bytes times 250
                // pages is 1,024,000 bytes, and if that reaches maxStorageBytes nothing is
                // inserted.
                long usedBytes = store.getDatabase().compileStatement("PRAGMA page_size").simpleQueryForLong() * pageCount;
                StoreConfig config = store.config;
                Long result;
                if (usedBytes >= config.maxStorageBytes) {
                    result = -1L;
                } else {
                    // The context row for this backend and priority is reused if it exists; a new
                    // one starts with next_request_ms 0, and extras are stored as Base64 only when
                    // present.
                    Long existing = EventDatabase.findContextId(database, target);
                    long contextId;
                    if (existing != null) {
                        contextId = existing;
                    } else {
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("backend_name", target.backendName);
                        contentValues.put("priority", Integer.valueOf(PriorityCodes.toInt(target.priority)));
                        contentValues.put("next_request_ms", 0);
                        byte[] extras = target.extras;
                        if (extras != null) {
                            contentValues.put("extras", Base64.encodeToString(extras, Base64.DEFAULT));
                        }
                        contextId = database.insert("transport_contexts", null, contentValues);
                    }
                    int maxBlobBytes = config.maxBlobBytes;
                    byte[] bytes = payload.bytes;
                    // A payload of exactly maxBlobBytes still fits inline; a longer one leaves the
                    // payload column empty and is written to event_payloads below.
                    boolean inline = bytes.length <= maxBlobBytes;
                    ContentValues contentValues2 = new ContentValues();
                    contentValues2.put("context_id", Long.valueOf(contextId));
                    contentValues2.put("transport_name", event.transportName);
                    contentValues2.put("timestamp_ms", Long.valueOf(event.eventMillis));
                    contentValues2.put("uptime_ms", Long.valueOf(event.uptimeMillis));
                    contentValues2.put("payload_encoding", payload.encoding.name);
                    contentValues2.put("code", event.code);
                    contentValues2.put("num_attempts", 0);
                    contentValues2.put("inline", inline);
                    contentValues2.put("payload", inline ? bytes : new byte[0]);
                    long eventId = database.insert("events", null, contentValues2);
                    if (!inline) {
                        // payloads larger than the blob limit are stored in numbered chunks
                        int length = (int) Math.ceil((double) bytes.length / maxBlobBytes);
                        for (int sequence = 1; sequence <= length; sequence++) {
                            // With 2500 bytes and a limit of 1000, length is 3 and the chunks
                            // cover bytes 0 to 1000, 1000 to 2000 and 2000 to 2500, numbered 1 to
                            // 3; the last chunk is clipped by Math.min.
                            byte[] chunk = Arrays.copyOfRange(bytes, (sequence - 1) * maxBlobBytes, Math.min(sequence * maxBlobBytes, bytes.length));
                            ContentValues contentValues3 = new ContentValues();
                            contentValues3.put("event_id", Long.valueOf(eventId));
                            contentValues3.put("sequence_num", sequence);
                            contentValues3.put("bytes", chunk);
                            database.insert("event_payloads", null, contentValues3);
                        }
                    }
                    // One metadata row per entry of the event's metadata map, all pointing to the
                    // new event id.
                    for (Iterator iterator = Collections.unmodifiableMap(event.metadata).entrySet().iterator(); iterator.hasNext();) {
                        Map.Entry entry = (Map.Entry) iterator.next();
                        ContentValues contentValues4 = new ContentValues();
                        contentValues4.put("event_id", Long.valueOf(eventId));
                        contentValues4.put("name", (String) entry.getKey());
                        contentValues4.put("value", (String) entry.getValue());
                        database.insert("event_metadata", null, contentValues4);
                    }
                    result = eventId;
                }
                return result;
            }
        }
    }

    @Override
    public boolean runBlocking(SessionSpec spec) {
        RequestDefaults requestDefaults = new RequestDefaults();
        CaptureDefaults captureDefaults = new CaptureDefaults();
        CameraInfoSource metadata = (CameraInfoSource) this.primary;
        String cameraId = ((CameraInfoSourceImpl) metadata).cameraId;
        CameraIdWrapper idWrapper = new CameraIdWrapper(cameraId);
        PipelineConfig config = (PipelineConfig) this.tertiary;
        StreamIdAllocator allocator = new StreamIdAllocator();
        PipelineThreads threads = config.getThreads();
        ThreadScope scope = new ThreadScope(threads);
        SessionMode mode = SessionMode.NORMAL;
        PipelineGraph graph = new GraphFactory(requestDefaults, captureDefaults, idWrapper, config, allocator, scope, metadata, null, null)
                .create(0, spec, true, null, null, mode, mode);
        SuspendTask task = new SuspendTask(this, graph, null, 7);
        return (Boolean) CoroutineBridge.await(EmptyContext.INSTANCE, task);
    }

    @Override
    public float getMaxZoom() {
        CameraInfoSource metadata = ((CameraPropsHolder) this.primary).metadata;
        CameraCharacteristics.Key<Float> key = CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM;
        Object value = metadata.get(key);
        // A device that does not report a maximum zoom is treated as having 1.0.
        Float maxZoom = (Float) (value != null ? value : 1.0F);
        // a ratio of (almost) zero is treated as invalid
        if (Math.abs(maxZoom) < Math.ulp(Math.abs(maxZoom)) * 2.0) {
            if (CameraLog.isWarnEnabled()) {
                Log.w("CXCP", "Invalid max zoom ratio of " + maxZoom + " detected, defaulting to 1.0f");
            }
            return 1.0F;
        }
        return maxZoom;
    }

    public TransportTarget build() {
        // Names of missing required properties are collected with a leading space each; extras in
        // secondary are optional.
        String missing;
        if (this.primary == null) {
            missing = " backendName";
        } else {
            missing = "";
        }
        if (this.tertiary == null) {
            missing = missing.concat(" priority");
        }
        if (missing.isEmpty()) {
            return new TransportTarget((String) this.primary, (byte[]) this.secondary, (UploadPriority) this.tertiary);
        }
        // With both missing the message reads "Missing required properties: backendName priority".
        Failures.illegalState("Missing required properties:".concat(missing));
        return null;
    }

    public void discoverAndInitialize(Bundle bundle) {
        // Metadata keys whose value equals the marker are loaded as class names, and only those
        // implementing StartupInitializer are kept; a null bundle does nothing, and a class that
        // cannot be loaded becomes an InitializationException.
        HashSet discovered = (HashSet) this.secondary;
        // value that marks a metadata entry as a startup initializer
        String marker = ((Context) this.tertiary).getString(2131558427);
        if (bundle != null) {
            try {
                HashSet initializing = new HashSet<>();
                for (String key : bundle.keySet()) {
                    if (marker.equals(bundle.getString(key, null))) {
                        Class component = Class.forName(key);
                        if (StartupInitializer.class.isAssignableFrom(component)) {
                            discovered.add(component);
                        }
                    }
                }
                // All discovered classes share one initializing set, so a cycle spanning several
                // discovered classes is still found; discovered lives in a field, so a later call
                // revisits earlier classes, which initialize answers from its cache.
                for (Class component : (HashSet<Class>) discovered) {
                    initialize(component, initializing);
                }
            } catch (ClassNotFoundException e) {
                throw new InitializationException(e);
            }
        }
    }

    public void forwardFlagToChildren(boolean flag) {
        // Only descends when flag is true; with false, nothing happens.
        for (FragmentEntry entry : (List<FragmentEntry>) ((FragmentRegistry) this.secondary).activeFragments()) {
            if (entry != null && flag) {
                entry.childHost.forwardFlagToChildren(true);
            }
        }
    }

    @Override
    public Rect getCropRegion() {
        // Until applyZoom has stored a crop, the full sensor rectangle is returned.
        Rect crop = (Rect) this.secondary;
        if (crop == null) {
            return (Rect) this.tertiary;
        }
        return crop;
    }

    @Override
    public Object get() {
        // Each call reads all three sources anew and builds a new kind 24 instance.
        Context context = (Context) ((ValueSource) this.primary).get();
        EventDatabase store = (EventDatabase) ((ValueSource) this.secondary).get();
        UploadSchedule schedule = (UploadSchedule) ((HostProvider) this.tertiary).get();
        // Through the tertiary-first constructor the context lands in tertiary, the store in
        // primary and the schedule in secondary, the layout that schedule reads.
        return new PluginHost(context, store, schedule, 24, false);
    }

    public void forwardOtherFlagToChildren(boolean flag) {
        for (FragmentEntry entry : (List<FragmentEntry>) ((FragmentRegistry) this.secondary).activeFragments()) {
            if (entry != null && flag) {
                entry.childHost.forwardOtherFlagToChildren(true);
            }
        }
    }

    @Override
    public Object execute() {
        UploadCoordinator coordinator = (UploadCoordinator) this.primary;
        TransportTarget target = (TransportTarget) this.secondary;
        QueuedEvent event = (QueuedEvent) this.tertiary;
        EventDatabase store = coordinator.store;
        UploadPriority priority = target.priority;
        String transportName = event.transportName;
        String backendName = target.backendName;
        // The store call below puts store, target and event in primary, secondary and tertiary,
        // the layout apply reads. Only a null result throws; the -1 of a full store passes, and an
        // upload is still scheduled as attempt 1 without forcing.
        Log.d("TransportRuntime.".concat("SQLiteEventStore"),
                "Storing event with priority=" + priority + ", name=" + transportName + " for destination " + backendName);
        Objects.requireNonNull(store.inTransaction(new PluginHost(store, target, event, 27)));
        // With force false, schedule returns early if a job for this target is already pending
        // with an attempt number of 1 or more.
        coordinator.scheduler.schedule(target, 1, false);
        return null;
    }

    @Override
    public float getMinZoom() {
        // Zoom never goes below 1.0.
        return 1.0F;
    }

    @Override
    public RequestChange clearZoom(CaptureOptions options) {
        // Only the crop region request is removed; the crop kept in secondary stays, so
        // getCropRegion still returns the last crop applyZoom stored.
        return options.remove(SetUtils.of(CaptureRequest.SCALER_CROP_REGION), OptionLevel.DEFAULT);
    }

    public void dispatchSemanticsAction(int nodeId, AccessibilityAction action) {
        ((FlutterJNI) this.secondary).dispatchSemanticsAction(nodeId, action);
    }

    @Override
    public RequestChange applyZoom(float ratio, CaptureOptions options) {
        Rect sensorRect = (Rect) this.tertiary;
        // A ratio within two ulps of zero is replaced by 1.0, which gives the full sensor
        // rectangle and avoids dividing by zero.
        if (Math.abs(ratio) < Math.ulp(Math.abs(ratio)) * 2.0) {
            if (CameraLog.isWarnEnabled()) {
                Log.w("CXCP", "ZoomCompat: Invalid zoom ratio of 0.0f passed in, defaulting to 1.0f");
            }
            ratio = 1.0F;
        }
        // centred crop region scaled down by the zoom ratio
        float width = sensorRect.width() / ratio;
        float height = sensorRect.height() / ratio;
        float left = (sensorRect.width() - width) / 2.0F;
        float top = (sensorRect.height() - height) / 2.0F;
        // For a 4000 by 3000 sensor and ratio 2, width and height are 2000 and 1500, left and top
        // 1000 and 750, giving the crop (1000, 750, 3000, 2250); casting to int truncates
        // fractions.
        Rect crop = new Rect((int) left, (int) top, (int) (left + width), (int) (top + height));
        // Kept so getCropRegion reports the crop last sent.
        this.secondary = crop;
        Map map = Collections.singletonMap(CaptureRequest.SCALER_CROP_REGION, crop);
        return CaptureOptions.merge(options, map);
    }

    public void dispatchSemanticsActionWithArgs(int nodeId, AccessibilityAction action, Serializable args) {
        ((FlutterJNI) this.secondary).dispatchSemanticsAction(nodeId, action, args);
    }

    @Override
    public void onMessage(ByteBuffer buffer, ReplySink reply) {
        AtomicReference activeSink = (AtomicReference) this.secondary;
        EventStreamHandler handler = (EventStreamHandler) this.primary;
        EventChannelSpec channel = (EventChannelSpec) this.tertiary;
        String channelName = channel.name;
        CallCodec codec = channel.codec;
        // Only the method name of the decoded call is used; arguments are ignored.
        String method = (String) codec.decodeCall(buffer).method;
        if (method.equals("listen")) {
            EventSinkAdapter sink = new EventSinkAdapter(this);
            // A second listen replaces the open stream: the handler's onCancel runs for the old
            // one first, and an error there is logged without stopping the new listen.
            if (activeSink.getAndSet(sink) != null) {
                try {
                    handler.onCancel();
                } catch (RuntimeException e) {
                    Log.e("EventChannel#" + channelName, "Failed to close existing event stream", e);
                }
            }
            try {
                handler.onListen(sink);
                reply.reply(codec.encodeSuccess(null));
            } catch (RuntimeException e) {
                // If onListen throws, the sink is cleared so a later cancel answers that no stream
                // is active.
                activeSink.set(null);
                Log.e("EventChannel#" + channelName, "Failed to open event stream", e);
                reply.reply(codec.encodeError("error", e.getMessage(), null));
            }
        } else {
            if (!method.equals("cancel")) {
                // Methods other than listen and cancel get an empty reply.
                reply.reply(null);
                return;
            }
            // Clearing the sink and checking the old value in one step means only one of two
            // concurrent cancels calls onCancel; the other gets the no-active-stream error.
            if (activeSink.getAndSet(null) != null) {
                try {
                    handler.onCancel();
                    reply.reply(codec.encodeSuccess(null));
                } catch (RuntimeException e) {
                    Log.e("EventChannel#" + channelName, "Failed to close event stream", e);
                    reply.reply(codec.encodeError("error", e.getMessage(), null));
                }
            } else {
                reply.reply(codec.encodeError("error", "No active stream to cancel", null));
            }
        }
    }

    public Object initialize(Class component, HashSet initializing) {
        // Creates an initializer and its dependencies depth first and caches each result in
        // primary, so each class is created at most once per instance.
        HashMap initialized = (HashMap) this.primary;
        boolean tracing = TraceUtils.isEnabled();
        Object result;
        try {
            if (tracing) {
                Trace.beginSection(TraceUtils.sectionName(component.getSimpleName()));
            }
            // A class already in the initializing set is being created further up the chain. For A
            // depending on B and B on A: A is added, B is added, A is found again and the
            // exception is thrown; B's frame and then A's wrap it as InitializationException.
            if (initializing.contains(component)) {
                String message = "Cannot initialize " + component.getName() + ". Cycle detected.";
                throw new IllegalStateException(message);
            }
            if (!initialized.containsKey(component)) {
                initializing.add(component);
                try {
                    StartupInitializer initializer = (StartupInitializer) component.getDeclaredConstructor().newInstance();
                    List dependencies = initializer.dependencies();
                    if (!dependencies.isEmpty()) {
                        for (Class dependency : (List<Class>) dependencies) {
                            // Dependencies are created before the initializer's own create, so its
                            // create finds them in the cache.
                            if (!initialized.containsKey(dependency)) {
                                initialize(dependency, initializing);
                            }
                        }
                    }
                    result = initializer.create((Context) this.tertiary);
                    initializing.remove(component);
                    // The result is cached only after create returns; a failure is wrapped and
                    // nothing is cached for the class.
                    initialized.put(component, result);
                } catch (Throwable e) {
                    throw new InitializationException(e);
                }
            } else {
                result = initialized.get(component);
            }
        } finally {
            Trace.endSection();
        }
        return result;
    }

    public boolean handleEvent(KeyEvent event) {
        KeyResponder[] responders = (KeyResponder[]) this.primary;
        // events redispatched by this manager are not handled a second time
        if (((HashSet) this.secondary).remove(event)) {
            return false;
        }
        if (responders.length > 0) {
            // All responders share one counter, which collects their answers; the event is claimed
            // at once and the counter decides later.
            ResponseCounter counter = new ResponseCounter(this, event);
            for (KeyResponder responder : responders) {
                ResponseHandler handler = new ResponseHandler();
                handler.counter = counter;
                handler.handled = false;
                responder.handleKeyEvent(event, handler);
            }
            return true;
        }
        // With no responders the event goes straight to the fallback handling.
        onUnhandled(event);
        return true;
    }

    @Override
    public EncoderRegistry registerEncoder(Class cls, ValueEncoder encoder) {
        ((HashMap) this.primary).put(cls, encoder);
        ((HashMap) this.secondary).remove(cls);
        return this;
    }

    public void onUnhandled(KeyEvent event) {
        // Fallback for events no responder handled: if a text field is accepting input, arrow
        // keys, enter and printable characters are applied to it directly; otherwise the event is
        // redispatched to the root view.
        HashSet redispatched = (HashSet) this.secondary;
        ViewDelegate delegate = (ViewDelegate) this.tertiary;
        if (delegate != null) {
            KeyboardHostView view = (KeyboardHostView) delegate;
            TextInputPlugin plugin = view.textInput;
            boolean acceptingText = plugin.client.isAcceptingText();
            boolean handled = false;
            if (acceptingText) {
                EditingConnection connection = plugin.connection;
                if (connection != null) {
                    SpannableStringBuilder editable = connection.editable;
                    // Only key-down events edit text; key-up and other actions go to
                    // redispatching.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                            // The first argument picks the direction, left or up being true, and
                            // shift extends the selection instead of moving the cursor.
                            handled = connection.moveHorizontal(true, event.isShiftPressed());
                        } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                            handled = connection.moveHorizontal(false, event.isShiftPressed());
                        } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                            handled = connection.moveVertical(true, event.isShiftPressed());
                        } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                            handled = connection.moveVertical(false, event.isShiftPressed());
                        } else {
                            EditorInfo editorInfo;
                            // In a multi-line field, enter goes to the character branch below
                            // instead of firing the editor action.
                            if ((event.getKeyCode() == KeyEvent.KEYCODE_ENTER || event.getKeyCode() == KeyEvent.KEYCODE_NUMPAD_ENTER)
                                    && ((editorInfo = connection.editorInfo).inputType & InputType.TYPE_TEXT_FLAG_MULTI_LINE) == 0) {
                                // imeOptions is masked to its action bits, so only the editor
                                // action is performed.
                                connection.performEditorAction(editorInfo.imeOptions & EditorInfo.IME_MASK_ACTION);
                                handled = true;
                            } else {
                                int selectionStart = Selection.getSelectionStart(editable);
                                int selectionEnd = Selection.getSelectionEnd(editable);
                                int unicodeChar = event.getUnicodeChar();
                                // A negative selection or a key without a character, reported as
                                // 0, is not handled here. For selection 5 to 2 and the character
                                // x, min and max are 2 and 5, that text is deleted, x goes in at 2
                                // and the cursor ends at 3.
                                if (selectionStart >= 0 && selectionEnd >= 0 && unicodeChar != 0) {
                                    int min = Math.min(selectionStart, selectionEnd);
                                    int max = Math.max(selectionStart, selectionEnd);
                                    // The batch groups delete, insert and selection into one edit.
                                    connection.beginBatchEdit();
                                    if (min != max) {
                                        editable.delete(min, max);
                                    }
                                    editable.insert(min, String.valueOf((char) unicodeChar));
                                    int cursor = min + 1;
                                    connection.setSelection(cursor, cursor);
                                    connection.endBatchEdit();
                                    handled = true;
                                }
                            }
                        }
                    }
                }
            }
            if (!handled) {
                // The event is marked before dispatch so that handleEvent, on seeing it, returns
                // false instead of handling it again.
                redispatched.add(event);
                view.getRootView().dispatchKeyEvent(event);
                // If the mark is still there after dispatch, handleEvent never saw the event.
                if (redispatched.remove(event)) {
                    Log.w("KeyboardManager", "A redispatched key event was consumed before reaching KeyboardManager");
                }
            }
        }
    }

    @Override
    public String toString() {
        switch (this.kind) {
            case 22:
                // Builds an identity string with this instance's hexadecimal hash.
                StringBuilder stringBuilder = new StringBuilder(128);
                stringBuilder.append("FragmentManager{");
                stringBuilder.append(Integer.toHexString(System.identityHashCode(this)));
                stringBuilder.append(" in ");
                stringBuilder.append("null");
                stringBuilder.append("}}");
                return stringBuilder.toString();
            default:
                return super.toString();
        }
    }

    public void schedule(TransportTarget target, int attempt, boolean force) {
        // Layout of kind 24: primary is the event store, secondary the schedule, tertiary the
        // context.
        UploadSchedule schedule = (UploadSchedule) this.secondary;
        Context context = (Context) this.tertiary;
        ComponentName serviceName = new ComponentName(context, JobInfoSchedulerService.class);
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService("jobscheduler");
        // the job id is a checksum over package, backend, priority and extras
        Adler32 adler = new Adler32();
        adler.update(context.getPackageName().getBytes(Charset.forName("UTF-8")));
        String backendName = target.backendName;
        adler.update(backendName.getBytes(Charset.forName("UTF-8")));
        ByteBuffer buffer = ByteBuffer.allocate(4);
        UploadPriority priority = target.priority;
        adler.update(buffer.putInt(PriorityCodes.toInt(priority)).array());
        byte[] extras = target.extras;
        if (extras != null) {
            adler.update(extras);
        }
        // The checksum fits in 32 bits, and casting to int keeps all of them, so values above
        // Integer.MAX_VALUE become negative job ids; the same target always gives the same id.
        int jobId = (int) adler.getValue();
        // Unless forced, a pending job with the same id and an attempt number at least as high
        // stops this call; a pending job with a lower attempt is replaced, since scheduling with
        // an existing id replaces that job. For example pending 2 and requested 1 returns; pending
        // 1 and requested 3 reschedules.
        if (!force) {
            for (JobInfo info : jobScheduler.getAllPendingJobs()) {
                int attemptNumber = info.getExtras().getInt("attemptNumber");
                if (info.getId() == jobId) {
                    if (attemptNumber >= attempt) {
                        TransportLog.debug("JobInfoScheduler", "Upload for context %s is already scheduled. Returning...", target);
                        return;
                    }
                    break;
                }
            }
        }
        // The backend's next allowed request time comes from its context row; with no row it is 0.
        Cursor cursor = ((EventDatabase) this.primary).getDatabase()
                .rawQuery("SELECT next_request_ms FROM transport_contexts WHERE backend_name = ? and priority = ?",
                new String[]{backendName, String.valueOf(PriorityCodes.toInt(priority))});
        Long nextRequest;
        try {
            if (cursor.moveToNext()) {
                nextRequest = cursor.getLong(0);
            } else {
                nextRequest = 0L;
            }
        } finally {
            cursor.close();
        }
        long nextRequestMs = nextRequest;
        JobInfo.Builder builder = new JobInfo.Builder(jobId, serviceName);
        // The delay depends on priority, next request time and attempt; it is computed again for
        // the log message.
        builder.setMinimumLatency(schedule.delayFor(priority, nextRequestMs, attempt));
        Set flags = ((PrioritySettings) schedule.priorityConfigs.get(priority)).flags;
        // Unmetered is required only when the priority's flags ask for it; otherwise any network
        // will do, and charging and idle are added only when flagged.
        if (flags.contains(ScheduleFlag.NETWORK_UNMETERED)) {
            builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_UNMETERED);
        } else {
            builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
        }
        if (flags.contains(ScheduleFlag.DEVICE_CHARGING)) {
            builder.setRequiresCharging(true);
        }
        if (flags.contains(ScheduleFlag.DEVICE_IDLE)) {
            builder.setRequiresDeviceIdle(true);
        }
        // The job extras carry attempt, backend name, priority and Base64 extras, enough to
        // rebuild the target when the job runs.
        PersistableBundle bundle = new PersistableBundle();
        bundle.putInt("attemptNumber", attempt);
        bundle.putString("backendName", backendName);
        bundle.putInt("priority", PriorityCodes.toInt(priority));
        if (extras != null) {
            bundle.putString("extras", Base64.encodeToString(extras, Base64.DEFAULT));
        }
        builder.setExtras(bundle);
        Object[] args = {target, jobId, schedule.delayFor(priority, nextRequestMs, attempt), nextRequest, attempt};
        Log.d("TransportRuntime.".concat("JobInfoScheduler"),
                String.format("Scheduling upload for context %s with jobId=%d in %dms(Backend next call timestamp %d). Attempt %d",
                args));
        jobScheduler.schedule(builder.build());
    }

    public void send(Serializable message, ReplyCallback callback) {
        ((MessageSender) this.primary).send((String) this.secondary, ((PayloadCodec) this.tertiary).encode(message),
                callback == null ? null : new ReplyBridge(0, this, callback));
    }

    @Override
    public Object attachCompleter(FutureCompleter completer) {
        // The runnable is registered on the completer's cancellation future only if it has one,
        // and runs on an inline executor.
        HostRunnable runnable = new HostRunnable(2, this);
        InlineExecutor executor = InlineExecutors.get();
        CancellationFuture cancellation = completer.cancellation;
        if (cancellation != null) {
            cancellation.addListener(runnable, executor);
        }
        ((HandlerFuture) this.tertiary).completerRef.set(completer);
        return "HandlerScheduledFuture-" + ((Callable) this.secondary).toString();
    }
}
