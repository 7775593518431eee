package com.bralevo.lib.http;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.bralevo.R;
import com.bralevo.lib.BaseApplication;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Form POSTs to the backend's API (paths such as "apisc/loginStep1", relative to
 * {@link #getApiDomain()}). The common headers and params come from the {@link IHttpParams} set at
 * start-up. The answer {"errcode":..,"errmsg":..,"data":..} reaches the listener on the main
 * thread as an {@link HttpResult}; an answer without "data" is itself the data.
 */
public class HttpRequest {

    /**
     * Created on the first getSingle(), so all callers share one client and its connection pool.
     */
    private static HttpRequest instance;

    /**
     * 15 s to connect and 20 s to read. A timeout ends in onFailure, so the listener gets errcode
     * -1.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build();
    /**
     * OkHttp runs its callbacks on its own threads, so results are posted here to reach listeners
     * on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private IHttpParams httpBaseParams;

    private HttpRequest() {
    }

    public static HttpRequest getSingle() {
        if (instance == null) {
            instance = new HttpRequest();
        }
        return instance;
    }

    /**
     * Sets what adds the common headers and params to every request.
     */
    public void setHttpBaseParams(IHttpParams httpBaseParams) {
        this.httpBaseParams = httpBaseParams;
    }

    /**
     * Base address of the API and of its web pages, with a trailing slash (string resource home_url).
     */
    public String getApiDomain() {
        return BaseApplication.appContext.getString(R.string.home_url);
    }

    /**
     * The URL of an API path: an absolute URL is kept, a relative path is resolved against
     * {@link #getApiDomain()}. Surrounding blanks are dropped.
     */
    public String getAbsoluteUrl(String path) {
        // A null path counts as empty, so it resolves to the domain itself.
        String p = path == null ? "" : path.trim();
        if (p.startsWith("http://") || p.startsWith("https://")) {
            return p;
        }
        String domain = getApiDomain();
        // Exactly one slash goes between domain and path, e.g. "a/" + "/b" gives "a/b" and "a" +
        // "b" gives "a/b".
        if (domain.endsWith("/") && p.startsWith("/")) {
            return domain + p.substring(1);
        }
        if (!domain.endsWith("/") && !p.startsWith("/")) {
            return domain + "/" + p;
        }
        return domain + p;
    }

    /**
     * @param path     API path (or absolute URL)
     * @param params   request params (may be null)
     * @param cls      class that the data (or each element of a data array) is parsed into;
     *                 String.class gives the data's JSON text
     * @param listener receives the result on the main thread
     */
    public <T> void post(String path, Map<String, String> params, final Class<?> cls, final HttpCallBackListener<T> listener) {
        // Copied so the base params never change the caller's map. A null map becomes an empty
        // one.
        Map<String, String> sendParams = params == null ? new HashMap<String, String>() : new HashMap<>(params);
        Map<String, String> sendHeaders = new HashMap<>();
        if (httpBaseParams != null) {
            // getHeaders starts from an empty map. The maps it and getParams return replace the
            // ones built here.
            sendHeaders = httpBaseParams.getHeaders(sendHeaders);
            sendParams = httpBaseParams.getParams(sendParams);
        }

        Headers.Builder headers = new Headers.Builder();
        for (Map.Entry<String, String> entry : sendHeaders.entrySet()) {
            // Entries with a null value are left out of the headers, and below, out of the form.
            if (entry.getValue() != null) {
                headers.add(entry.getKey(), entry.getValue());
            }
        }
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> entry : sendParams.entrySet()) {
            if (entry.getValue() != null) {
                body.add(entry.getKey(), entry.getValue());
            }
        }
        Request request = new Request.Builder()
                .url(getAbsoluteUrl(path))
                .headers(headers.build())
                .post(body.build())
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Any IOException before an answer, such as no connection, a timeout or a
                // cancelled call, gives errcode -1 and no text.
                deliver(listener, new HttpResult<T>(-1, "连接服务器失败", null, null));
            }

            @Override
            public void onResponse(Call call, Response response) {
                HttpResult<T> result;
                try {
                    ResponseBody responseBody = response.body();
                    // A missing body is parsed like an empty answer, which parse() rejects.
                    String text = responseBody == null ? "" : responseBody.string();
                    result = parse(text, cls);
                } catch (IOException | RuntimeException e) {
                    // A read error, or an answer that is not a JSON object, also gives errcode -1,
                    // without the text.
                    result = new HttpResult<T>(-1, "服务器内部错误", null, null);
                } finally {
                    // Closed on every path so the connection is released before the listener runs.
                    response.close();
                }
                deliver(listener, result);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static <T> HttpResult<T> parse(String text, Class<?> cls) {
        JSONObject json = JSON.parseObject(text);
        if (json == null) {
            // Turns an empty answer into the same errcode -1 as a malformed one.
            throw new JSONException("empty answer");
        }
        // An answer without "data" is parsed whole into cls. "data": null gives null data.
        Object node = json.containsKey("data") ? json.get("data") : json;
        Object data;
        try {
            data = toData(node, cls);
        } catch (JSONException | ClassCastException e) {
            // e.g. an error answer whose data does not have the shape of cls
            data = null;
        }
        // A missing errcode reads as 0, i.e. success. The raw text is kept even when the data
        // could not be parsed.
        return new HttpResult<>(json.getIntValue("errcode"), json.getString("errmsg"), (T) data, text);
    }

    /**
     * Parses through the JSON text (not JSONObject.toJavaObject), which also fills the beans'
     * non-static inner classes.
     */
    private static Object toData(Object node, Class<?> cls) {
        // With no class asked for there is no data, only errcode, errmsg and text.
        if (node == null || cls == null) {
            return null;
        }
        if (cls == String.class) {
            // A JSON string node is returned unquoted. Any other node is returned as its JSON
            // text.
            return node instanceof String ? node : JSON.toJSONString(node);
        }
        if (node instanceof JSONArray) {
            // Wrapped in an ArrayList, the type HttpResult documents for array data.
            return new ArrayList<>(JSON.parseArray(JSON.toJSONString(node), cls));
        }
        return JSON.parseObject(JSON.toJSONString(node), cls);
    }

    private <T> void deliver(final HttpCallBackListener<T> listener, final HttpResult<T> result) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The listener must not be null. It runs on the main thread even if its caller has
                // since gone away.
                listener.onBack(result);
            }
        });
    }
}
