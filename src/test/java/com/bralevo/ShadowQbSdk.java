package com.bralevo;

import android.content.Context;

import com.tencent.smtt.sdk.QbSdk;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host has no X5 web core, and the X5 SDK's download bookkeeping deadlocks Robolectric's main thread
 * (a background thread commits preferences while holding the lock the main thread waits for): in the
 * host, X5 reports at once that its core is not loaded, so web views use the system WebView.
 */
@Implements(QbSdk.class)
public class ShadowQbSdk {

    @Implementation
    protected static void initX5Environment(Context context, QbSdk.PreInitCallback callback) {
        // A null callback is allowed. Otherwise the callback hears at once that the core did not
        // load.
        if (callback != null) {
            callback.onViewInitFinished(false);
        }
    }

    /**
     * This does nothing, so no background X5 work starts that could take the lock.
     */
    @Implementation
    protected static void preInit(Context context, QbSdk.PreInitCallback callback) {
    }
}
