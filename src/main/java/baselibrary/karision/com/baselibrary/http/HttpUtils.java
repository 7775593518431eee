package baselibrary.karision.com.baselibrary.http;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import baselibrary.karision.com.baselibrary.application.BaseApplication;
import baselibrary.karision.com.baselibrary.dao.INetListenner;
import baselibrary.karision.com.baselibrary.model.HttpResultNew;
import baselibrary.karision.com.baselibrary.utils.PreferenceUtils;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Form POSTs to the app's API server. Every request carries the caller's params plus appid,
 * timeline (seconds), token (the "token" preference saved at login, unless the caller sends its
 * own) and sign (md5 of the sorted params and the app key). The answer
 * {"errcode":..,"errmsg":..,"data":..} is handed to the listener on the main thread as an
 * HttpResultNew.
 */
public class HttpUtils {

    /**
     * One shared client for all requests, so connections and threads are pooled. Connecting may
     * take 15 s and each read 20 s.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build();
    /**
     * OkHttp runs its callbacks on its own worker threads. Results are posted here so listeners
     * can touch views.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final Gson gson = new Gson();

    /**
     * @param appId       the app's id on the server (sent as "appid")
     * @param appKey      the app's key, used only to compute "sign"
     * @param url         absolute URL of the API
     * @param params      request params (may be null); null values are left out, others are sent as text
     * @param context     used for the loading dialog when it is an Activity (may be null)
     * @param dataClass   class that the JSON "data" (or each element of it) is parsed into; null leaves data null
     * @param listener    receives the result on the main thread
     * @param what        echoed in {@link HttpResultNew#what}
     * @param showLoading whether to show a loading dialog until the answer arrives
     */
    public static void post(String appId, String appKey, String url, Map<String, ?> params, Context context,
                            final Class<?> dataClass, final INetListenner listener, final int what, boolean showLoading) {
        // Created before the call is queued and dismissed in deliver. Because it creates a dialog,
        // post must be called on the main thread when showLoading is set.
        final ProgressDialog loading = showLoading ? showLoading(context) : null;

        // The TreeMap keeps the form sorted by name, the same order sign uses. A null key in
        // params throws NullPointerException here.
        Map<String, String> form = new TreeMap<>();
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    form.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        // Put after the caller's params, so appid and timeline always replace same-named caller
        // values. A caller's own token is kept.
        form.put("appid", appId);
        // Seconds, not milliseconds.
        form.put("timeline", String.valueOf(System.currentTimeMillis() / 1000L));
        if (!form.containsKey("token")) {
            // Uses the application context first, and the caller's context when
            // BaseApplication.appContext is still null.
            Context prefContext = BaseApplication.appContext != null ? BaseApplication.appContext : context;
            String token = prefContext == null ? null : PreferenceUtils.getPrefString(prefContext, "token", "");
            // With no context the token is sent empty rather than left out, so sign always covers
            // a token field.
            form.put("token", token == null ? "" : token);
        }
        // Computed last, over every field sent, including appid, timeline and token. A field added
        // after this line would not be signed.
        form.put("sign", sign(form, appKey));

        // Added in the TreeMap's order, so the server receives the fields sorted by name.
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> entry : form.entrySet()) {
            body.add(entry.getKey(), entry.getValue());
        }
        Request request;
        try {
            // url() throws IllegalArgumentException for a malformed or non-http(s) URL. That is
            // reported to the listener like any other failure.
            request = new Request.Builder().url(url).post(body.build()).build();
        } catch (IllegalArgumentException e) {
            // not an http(s) URL
            deliver(loading, listener, new HttpResultNew(what, -1, "请求地址错误：" + url, null));
            return;
        }

        // enqueue returns at once. Exactly one of onFailure and onResponse runs, so the listener
        // is called once per post.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(loading, listener, new HttpResultNew(what, -1, "连接服务器失败", null));
            }

            @Override
            public void onResponse(Call call, Response response) {
                HttpResultNew result;
                try {
                    ResponseBody responseBody = response.body();
                    // An empty body fails to parse as an object and ends up as the -1 result
                    // below.
                    String text = responseBody == null ? "" : responseBody.string();
                    result = parse(text, dataClass, what);
                } catch (IOException | RuntimeException e) {
                    // Covers unreadable bodies and answers that are not a JSON object, such as an
                    // HTML error page.
                    result = new HttpResultNew(what, -1, "服务器内部错误", null);
                } finally {
                    // Closed whatever happened, so the connection is released.
                    response.close();
                }
                deliver(loading, listener, result);
            }
        });
    }

    private static HttpResultNew parse(String text, Class<?> dataClass, int what) {
        JsonObject json = JsonParser.parseString(text).getAsJsonObject();
        JsonElement errcode = json.get("errcode");
        JsonElement errmsg = json.get("errmsg");
        // A missing or null errcode reads as 0, which is not the 200 success code. A non-numeric
        // one throws and becomes -1.
        int code = errcode == null || errcode.isJsonNull() ? 0 : errcode.getAsInt();
        String msg = errmsg == null || errmsg.isJsonNull() ? "" : errmsg.getAsString();
        Object data;
        try {
            // Only a data failure is swallowed; errcode and errmsg are still reported.
            data = parseData(json.get("data"), dataClass);
        } catch (JsonParseException | IllegalStateException e) {
            // e.g. an error answer whose data does not have the shape of dataClass
            data = null;
        }
        return new HttpResultNew(what, code, msg, data);
    }

    private static Object parseData(JsonElement element, Class<?> dataClass) {
        // A null dataClass skips parsing, so callers that read no data can pass null.
        if (element == null || element.isJsonNull() || dataClass == null) {
            return null;
        }
        if (dataClass == String.class) {
            // String data comes back raw: a primitive as its text, an object or array as its JSON.
            return element.isJsonPrimitive() ? element.getAsString() : element.toString();
        }
        // An array yields an ArrayList of dataClass; a one-item JSON array still gives a list.
        if (element.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            for (JsonElement item : element.getAsJsonArray()) {
                // Each item is parsed on its own, because a Class<?> carries no element type for a
                // whole List.
                list.add(gson.fromJson(item, dataClass));
            }
            return list;
        }
        return gson.fromJson(element, dataClass);
    }

    private static ProgressDialog showLoading(Context context) {
        // No dialog for a non-Activity or a finishing Activity, since showing a dialog there fails
        // with a bad window token.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return null;
        }
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage("加载中...");
        // Back still cancels it; the request goes on, and deliver then finds it not showing.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }

    private static void deliver(final ProgressDialog loading, final INetListenner listener, final HttpResultNew result) {
        mainHandler.post(new Runnable() {
            @SuppressWarnings("unchecked")
            @Override
            public void run() {
                // Checked at delivery time, on the main thread: the user may have cancelled it, or
                // the activity may be gone.
                if (loading != null && loading.isShowing()) {
                    try {
                        loading.dismiss();
                    } catch (IllegalArgumentException e) {
                        // the activity's window is already gone
                    }
                }
                // Called even when the requesting activity has finished, so listeners that touch
                // views must check that themselves. A null listener throws here.
                listener.onResult(result);
            }
        });
    }

    /**
     * md5 (lower-case hex) of "k1=v1&k2=v2&...&key=appKey" over the params sorted by name.
     */
    static String sign(Map<String, String> params, String appKey) {
        // Example: {b=2, a=1} with key k hashes the text "a=1&b=2&key=k".
        StringBuilder sb = new StringBuilder();
        // Sorted again so any Map gives the same order. Empty values are still included, as in
        // "token=&".
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        sb.append("key=").append(appKey);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
            // %032x restores the leading zeros BigInteger drops, so the hex is always 32
            // characters.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            // MD5 is required on every Java platform, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }
}
