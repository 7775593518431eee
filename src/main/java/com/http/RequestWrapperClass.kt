package com.http

/**
 * One request built by the `http { }` / `ntsHttp { }` blocks of RequestWrapper.kt: the address,
 * method, params, headers and timeout, and the callbacks the request ends with.
 */
class RequestWrapper {

    /**
     * Address of the request; a path that the running function prefixes with its host.
     * A field, so that `setUrl(...)` can be called as well as `url = ...`.
     */
    @JvmField
    var url: String? = null

    /** GET, POST, PUT or DELETE. */
    var method: String = "POST"

    /** Form params of the request. */
    var params: MutableMap<String, String> = HashMap()

    /** Extra headers of the request. */
    var headers: MutableMap<String, String> = HashMap()

    /** Connect timeout in seconds. */
    var timeout: Long = 10

    /**
     * No-op defaults, so a request built without onSuccess or onFail still runs and just ignores
     * the result.
     */
    internal var _success: (String) -> Unit = {}
    internal var _fail: (Throwable) -> Unit = {}
    internal var _finish: () -> Unit = {}

    fun setUrl(url: String) {
        this.url = url
    }

    /** Called with the response text. */
    fun onSuccess(block: (String) -> Unit) {
        // A second call replaces the first block; only one success callback is kept.
        _success = block
    }

    /** Called with the reason the request failed. */
    fun onFail(block: (Throwable) -> Unit) {
        // A second call replaces the first block; only one fail callback is kept.
        _fail = block
    }
}
