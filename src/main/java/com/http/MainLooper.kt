package com.http

import android.os.Handler
import android.os.Looper

/**
 * Runs code on the main (UI) thread.
 */
object MainLooper {

    private val handler = Handler(Looper.getMainLooper())

    /**
     * Runs [r] at once when called on the main thread, otherwise posts it to the main thread.
     */
    fun runOnUiThread(r: Runnable) {
        // On the main thread r has run before this returns. From other threads it runs later, in
        // posting order.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run()
        } else {
            handler.post(r)
        }
    }
}
