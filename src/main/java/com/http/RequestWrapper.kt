/*
 * Sends form-encoded HTTP requests set up by a lambda on a RequestWrapper and reports results
 * through its callbacks. http and ntsHttp each create a wrapper, run the caller's init block on
 * it, and pass it to a private executor. The executor resolves the url, merges headers and params,
 * builds an OkHttp request for the chosen method and enqueues it on a new client. Responses arrive
 * on OkHttp's worker thread, where JSON is parsed, and most callbacks are posted to the main
 * thread through MainLooper. The two paths differ in host, signing, _finish calls and how a
 * non-200 errcode is handled.
 */
package com.http

import baselibrary.karision.com.baselibrary.utils.PreferenceUtils

import com.bralevo.JmApp
import com.bralevo.R
import com.bralevo.ShopHttpBaseParams
import com.bralevo.lib.http.HttpRequest
import com.bralevo.lib.util.EncryptionUtil
import com.bralevo.lib.util.Log
import com.bralevo.lib.util.ToastUtil

import java.util.concurrent.TimeUnit

import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.Headers
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

import org.json.JSONObject

import java.io.IOException

/**
 *    desc   : 用回调包装类的请求，方便使用lambda
 */

fun http(init: RequestWrapper.() -> Unit) {
    // Unlike ntsHttp, the relative url gets the host of tk_url as its prefix and signed params are added inside
    // onExecute.
    val wrap = RequestWrapper()
    // init runs first, so the url, params, headers, method and callbacks it sets are what
    // onExecute then rewrites and sends.
    init.invoke(wrap)
    onExecute(wrap)
}
private fun onExecute(wrap: RequestWrapper) {
    // Trailing slashes are stripped from the base, so a url starting with "/" gives a single
    // slash: base "x/" plus "/a" gives "x/a". A url without a leading slash is appended directly.
    wrap.url = JmApp.appContext.getString(R.string.tk_url).trimEnd('/') + wrap.url
    val headers = Headers.of(ShopHttpBaseParams().getHeaders(wrap.headers))
    var request: Request? = null
    val params = FormBody.Builder()

    // Unix time in whole seconds as text: 1700000000123 ms gives "1700000000".
    val timeline = "" + (System.currentTimeMillis() / 1000).toString()
    wrap.params["appid"] = JmApp.appContext.getString(R.string.diy4)
    wrap.params["timeline"] = timeline
    // A missing token preference becomes an empty string, so the token key is always sent.
    wrap.params["token"] = PreferenceUtils.getPrefString(JmApp.appContext, "token", "")?:""
    // sign is computed last, over a map that already holds appid, timeline and token.
    wrap.params["sign"] = EncryptionUtil.getSign(wrap.params)

    var paramsLog = StringBuilder()
    for (key in wrap.params.keys) {
        params.add(key, wrap.params[key]!!)
        // 日志中不输出token
        paramsLog.append(key + "--" + (if (key == "token") "***" else wrap.params[key]))
        paramsLog.append("\r\n")
    }
    Log.e("tk requsest ${wrap.url}", headers.toString() + "\r\n" + paramsLog.toString())
    // The method is upper-cased first, so "post" and "POST" both build a POST. GET sends no form
    // body.
    when (wrap.method.toUpperCase()) {
        "GET" -> {
            request = Request.Builder().url(wrap.url).headers(headers).build()
        }
        "POST" -> {
            request = Request.Builder().url(wrap.url).headers(headers).post(params.build()).build()
        }
        "PUT" -> {
            request = Request.Builder().url(wrap.url).headers(headers).put(params.build()).build()
        }
        "DELETE" -> {
            request = Request.Builder().url(wrap.url).headers(headers).delete(params.build()).build()
        }
    }

    // A new client is built for each request, and only the connect timeout is set, in seconds from
    // wrap.timeout.
    val clientBuilder = OkHttpClient.Builder().connectTimeout(wrap.timeout, TimeUnit.SECONDS)

    val call = clientBuilder.build().newCall(request)
    // enqueue is asynchronous, and both callbacks run on an OkHttp worker thread, which is why UI
    // work is posted through MainLooper.
    call.enqueue(object : Callback {
        override fun onFailure(call: Call?, e: IOException?) {
            // _finish runs on the worker thread, before the failure is posted to the main thread.
            wrap._finish()
            val msg = e?.message ?: "服务器内部错误"
            MainLooper.runOnUiThread(object : Runnable {
                override fun run() {
                    ToastUtil.show(msg)
                    Log.i("data===", "===msg2===" + msg)
                    // _fail gets a fixed message instead of the IOException; the real message only
                    // reaches the toast and the log.
                    wrap._fail(Throwable("连接服务器失败"))
                }
            })

        }

        override fun onResponse(call: Call?, response: Response?) {
            wrap._finish()
            // Urls containing "taoshop/web" skip errcode parsing and logging. The raw body goes
            // straight to _success on the OkHttp thread, not the main thread.
            if (wrap.url!!.contains("taoshop/web")) {
                response?.let {
                    // string() reads the whole body, and a null body gives the fallback text
                    // instead.
                    val result: String = response.body()?.string() ?: "请求结果"
                    wrap._success(result)
                }
            } else {
                response?.let {
                    val result: String = response.body()?.string() ?: "请求结果"
                    Log.e("tk requsest ${wrap.url}", result)
                    // A blank body calls neither _success nor _fail, so only _finish has run for
                    // it.
                    if (!result.isBlank()) {

                            try {
                                var json: JSONObject = JSONObject(result)
                                // optInt gives 0 when errcode is missing or not numeric, and only
                                // exactly 200 counts as success below.
                                var errcode: Int = json.optInt("errcode")

                                // Parsing happens off the main thread; only the errcode branch and
                                // the callbacks are posted.
                                MainLooper.runOnUiThread(object : Runnable {
                                    override fun run() {

                                        // A non-200 errcode shows errmsg as a toast and passes it
                                        // to _fail, so _success never sees that body.
                                        if (errcode != 200) {
                                            ToastUtil.show(json.optString("errmsg"))
                                            Log.i("data===", "===msg3===" + json.optString("errmsg"))
                                            wrap._fail(Throwable(json.optString("errmsg")))
                                        } else {
                                            // Exceptions thrown by _success are only printed, so
                                            // they neither crash the main thread nor become a
                                            // _fail call.
                                            try {
                                                //成功回调，回调中抛出的异常在catch里处理
                                                wrap._success(result)
                                            } catch (e: Exception) {
                                                try {
                                                    e.printStackTrace()
                                                } catch (e: Exception) {
                                                    e.printStackTrace()
                                                }

                                            }
                                        }
                                    }
                                })
                            } catch (e: Exception) {
                                // Reached when the body is not valid JSON; the exception goes to
                                // _fail on the main thread, with no toast.
                                e.printStackTrace()
                                MainLooper.runOnUiThread(object : Runnable {
                                    override fun run() {

                                        wrap._fail(e)

                                    }
                                })
                            }

                    }
                }
            }


        }
    })
}

/**
 * Same lambda setup as http, but the wrapper goes to ntsOnExecute, which never calls _finish.
 */
fun ntsHttp(init: RequestWrapper.() -> Unit) {
    val wrap = RequestWrapper()
    init.invoke(wrap)
    ntsOnExecute(wrap)
}
private fun ntsOnExecute(wrap: RequestWrapper) {
    // The relative url is resolved by HttpRequest (home_url) instead of tk_url, and params come
    // from ShopHttpBaseParams with no sign step here.
    wrap.url = HttpRequest.getSingle().getAbsoluteUrl(wrap.url)
    val headers = Headers.of(ShopHttpBaseParams().getHeaders(wrap.headers))
    var request: Request? = null
    val params = FormBody.Builder()

    // The wrapper's map is replaced by what ShopHttpBaseParams builds from the caller's params.
    wrap.params = ShopHttpBaseParams().getParams(wrap.params)
    var paramsLog = StringBuilder()
    // Unlike onExecute, every value is logged as it is, with no masking for token.
    for (key in wrap.params.keys) {
        params.add(key, wrap.params[key]!!)
        paramsLog.append("${key + "--" + wrap.params[key]}")
        paramsLog.append("\r\n")
    }
    Log.e("tk requsest ${wrap.url}", headers.toString() + "\r\n" + paramsLog.toString())
    when (wrap.method.toUpperCase()) {
        "GET" -> {
            request = Request.Builder().url(wrap.url).headers(headers).build()
        }
        "POST" -> {
            request = Request.Builder().url(wrap.url).headers(headers).post(params.build()).build()
        }
        "PUT" -> {
            request = Request.Builder().url(wrap.url).headers(headers).put(params.build()).build()
        }
        "DELETE" -> {
            request = Request.Builder().url(wrap.url).headers(headers).delete(params.build()).build()
        }
    }

    val clientBuilder = OkHttpClient.Builder().connectTimeout(wrap.timeout, TimeUnit.SECONDS)

    val call = clientBuilder.build().newCall(request)
    call.enqueue(object : Callback {
        // The IOException's own message reaches both the toast and _fail, unlike onExecute's fixed
        // text.
        override fun onFailure(call: Call?, e: IOException?) {
            val msg = e?.message ?: "服务器内部错误"
            MainLooper.runOnUiThread(object : Runnable {
                override fun run() {
                    ToastUtil.show(msg)
                    Log.i("data===", "===msg===" + msg)
                    wrap._fail(Throwable(msg))
                }
            })
        }

        override fun onResponse(call: Call?, response: Response?) {
                // A null response or a blank body ends with no callback at all.
                response?.let {
                    val result: String = response.body()?.string() ?: "请求结果"
                    Log.e("nts requsest ${wrap.url}", result)
                    if (!result.isBlank()) {
                        // A non-JSON body reaches the fail callback on the main thread, as in onExecute.
                        var json: JSONObject = try { JSONObject(result) } catch (e: Exception) {
                            MainLooper.runOnUiThread(Runnable { wrap._fail(e) })
                            // return leaves onResponse, so nothing else runs once _fail has been
                            // posted.
                            return
                        }
                        var errcode: Int = json.optInt("errcode")
                        MainLooper.runOnUiThread(object : Runnable {
                            override fun run() {
                                // A non-200 errcode only shows a toast and logs it; _success is
                                // still called with the body, so callers must check errcode
                                // themselves. Exceptions from _success are not caught on this
                                // path.
                                if (errcode != 200) {
                                    ToastUtil.show(json.optString("errmsg"))
                                    Log.i("data===", "===msga===" + json.optString("errmsg"))
                                }
                                //成功回调
                                wrap._success(result)

                            }
                        })
                    }
                }

        }
    })
}
