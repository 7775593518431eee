package com.bralevo;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.robolectric.shadows.ShadowDialog;

import backend.ShopBackend;
import okhttp3.mockwebserver.RecordedRequest;

/** Runs the app's screens against the backend stand-in: responses, waiting for them, and reading views. */
public final class AppHarness {

    private AppHarness() {
    }

    /** Starts the backend stand-in on a fresh data folder. */
    public static ShopBackend backend() throws IOException {
        // Each call gets its own new temp folder, so answers written by one test never reach
        // another.
        return new ShopBackend(Files.createTempDirectory("backend").toFile()).start();
    }

    /** The stand-in answers POST/GET path (e.g. "apisc/loginStep1") with json, which may be written with ' for ". */
    public static void respond(ShopBackend backend, String path, String json) throws IOException {
        // Answers are files named path + ".json" in the data folder. Parent folders for nested
        // paths such as "apisc/" are created first, and a later call for the same path overwrites
        // the earlier answer.
        File file = new File(backend.getDataDir(), path + ".json");
        file.getParentFile().mkdirs();
        // Every ' becomes ", so a ' can never appear inside a value. For example, "{'errcode':0}"
        // is written as {"errcode":0}.
        Files.write(file.toPath(), json.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
    }

    /** The stand-in serves a small PNG at path (e.g. "img/a.png"); returns its address. */
    public static String image(ShopBackend backend, String path) throws IOException {
        File png = new File(backend.getDataDir(), path + ".json");
        png.getParentFile().mkdirs();
        // The image is a blank 40 by 60 RGB picture.
        ImageIO.write(new BufferedImage(40, 60, BufferedImage.TYPE_INT_RGB), "png", png);
        return "http://127.0.0.1:8089/" + path;
    }

    /** Runs the main looper until the condition holds, letting network threads answer in between. */
    public static void await(BooleanSupplier condition) {
        // The limit is ten seconds of wall time, not looper time, so a condition that never holds
        // fails the test instead of hanging it.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // The condition is checked only after the looper has been idled, so await(() -> true)
            // is a single idle that runs whatever a click or an answer posted.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                // The short sleep leaves network threads time to post their results to the main
                // looper.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The shown view whose text is exactly text, under root; null if none. */
    public static View findByText(View root, String text) {
        // GONE and INVISIBLE views hide their whole subtree, so text in hidden parts is never
        // found.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The text must match exactly, and the search is depth first, so when a text shows twice
        // the first one in child order wins.
        if (root instanceof TextView && text.equals(String.valueOf(((TextView) root).getText()))) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findByText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts that are shown under root, one per line. */
    public static String texts(View root) {
        StringBuilder out = new StringBuilder();
        dump(root, 0, out);
        return out.toString();
    }

    private static void dump(View view, int depth, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only real ids are named, since NO_ID is -1. An id with no resource entry gets a blank
        // name through idName's catch.
        String id = view.getId() > 0 && view.getResources() != null ? idName(view) : "";
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < depth; i++) {
            line.append("  ");
        }
        // For example, at depth 2 this gives '    TextView #title "活动"'.
        line.append(view.getClass().getSimpleName()).append(id);
        // Empty texts are left off, so the line holds only the class and the id.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        out.append(line).append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), depth + 1, out);
            }
        }
    }

    private static String idName(View view) {
        try {
            return " #" + view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** The screen: the activity, its views and texts, and the dialog on top of it if one shows. */
    public static String screen(Activity activity) {
        StringBuilder out = new StringBuilder("Activity: " + activity.getClass().getName() + '\n');
        out.append(texts(activity.getWindow().getDecorView()));
        // Only the most recently created dialog is considered, and only while it still shows.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            out.append("Dialog:\n").append(texts(dialog.getWindow().getDecorView()));
        }
        return out.toString();
    }

    /** The values of form field name in the requests the backend received at path, oldest first. */
    public static List<String> sent(ShopBackend backend, String path, String name) {
        List<String> values = new ArrayList<>();
        for (Map<String, String> form : forms(backend, path)) {
            // Requests without the field are skipped, so the list can be shorter than the number
            // of requests.
            if (form.containsKey(name)) {
                values.add(form.get(name));
            }
        }
        return values;
    }

    /** The form fields of the requests to path, oldest first. */
    public static List<Map<String, String>> forms(ShopBackend backend, String path) {
        List<Map<String, String>> forms = new ArrayList<>();
        for (RecordedRequest r : backend.getRequests()) {
            // Requests are matched by path suffix, so whatever comes before path does not matter.
            if (r.getRequestUrl().encodedPath().endsWith("/" + path)) {
                Map<String, String> fields = new HashMap<>();
                // The body is cloned so that reading it leaves the recorded request readable for
                // the next call.
                for (String pair : r.getBody().clone().readUtf8().split("&")) {
                    // The limit of 2 keeps any '=' inside a value, and a pair without '=' maps to
                    // "". A field repeated in one body keeps its last value.
                    String[] kv = pair.split("=", 2);
                    fields.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                            kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
                }
                forms.add(fields);
            }
        }
        return forms;
    }

    /** The value of field name in the latest request to path, waiting for one. */
    public static String lastSent(ShopBackend backend, String path, String name) {
        // This fails after ten seconds if no request to path carried the field.
        await(() -> !sent(backend, path, name).isEmpty());
        List<String> all = sent(backend, path, name);
        return all.get(all.size() - 1);
    }

    /** Taps the shown text where it reacts: on the text or the nearest parent with a click listener. */
    public static void tap(Activity activity, String text) {
        View view = findByText(activity.getWindow().getDecorView(), text);
        assertNotNull(text, view);
        // The climb stops at a view with a click listener or at the top view, whose parent is no
        // longer a View. That view is then clicked.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        // The main looper runs once, so work the click posted has happened by the time tap
        // returns.
        await(() -> true);
    }

    /** The next intent that activity started, waiting for it. */
    public static Intent started(Activity activity) {
        // peek leaves the intent queued and get then takes it, so each call returns the next
        // intent in the order they were started.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }
}
