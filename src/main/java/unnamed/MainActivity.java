package unnamed;

import android.app.Activity;
import android.os.Bundle;

import io.flutter.embedding.engine.FlutterJNI;

/**
 * The app's start: the engine and its messenger, the main view, the accessibility channel and
 * the secure storage plugin's handler on channel "secure_storage".
 */
public class MainActivity extends Activity {
    public final FlutterJNI engine = new FlutterJNI();
    public final EngineMessenger messenger = new EngineMessenger();
    public KeyboardHostView view;
    public PluginHost accessibility;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view exists before setContentView, so the main view is shown before handlers are
        // set.
        view = new KeyboardHostView(this, messenger);
        setContentView(view);
        // Sets up the accessibility channel on the messenger, with the engine as the target of its
        // actions.
        accessibility = new PluginHost(messenger, engine);
        // Uses the application context, so the storage does not hold on to the activity.
        messenger.setMessageHandler("secure_storage", new SecureStorage(getApplicationContext()));
    }
}
