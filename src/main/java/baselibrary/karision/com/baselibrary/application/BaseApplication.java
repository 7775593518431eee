package baselibrary.karision.com.baselibrary.application;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;

/**
 * Base application of the library: keeps the application context in a static field, so helpers
 * (toasts, preferences, caches) can reach it without an activity.
 */
public class BaseApplication extends Application {

    /**
     * The application context; set in onCreate, so it is null before the application is created.
     */
    @SuppressLint("StaticFieldLeak")
    public static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set only here, after super.onCreate; code that runs earlier in start-up sees null and
        // has to fall back to its own context.
        appContext = getApplicationContext();
    }
}
