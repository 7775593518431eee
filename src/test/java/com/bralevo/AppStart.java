package com.bralevo;

import android.app.Activity;

import com.bralevo.activity.SplashActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.ShopBackend;

/**
 * The start command (README): runs the app in its host, Robolectric, from its launcher activity against
 * the backend stand-in serving stubs/backend/data, and prints the screen it shows. Not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // The path is resolved against the working directory, so the run must start one level
        // below the folder holding stubs.
        ShopBackend backend = new ShopBackend(new File("../stubs/backend/data")).start();
        try {
            Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
            long shown = System.currentTimeMillis();
            // For one second of wall clock the looper keeps running, so posted work and backend
            // answers reach the screen before it is printed.
            AppHarness.await(() -> System.currentTimeMillis() - shown > 1000);
            System.out.println(AppHarness.screen(activity));
        } finally {
            // The backend is stopped even when the activity fails, so it does not outlive the run.
            backend.stop();
        }
    }
}
