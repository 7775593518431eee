package com.bralevo.lib.http

/**
 * Result of an [HttpRequest]: the server's `errcode` (0 = success, 2 = the account must be
 * verified, -1 when no answer could be read) and `errmsg`, the parsed data (an instance of the
 * requested class, or an ArrayList of it when the JSON holds an array) and the raw response text.
 *
 * T is declared `out` so that Kotlin listeners may take it as `HttpResult<Any>` or
 * `HttpResult<out Any>`.
 */
class HttpResult<out T>(
    @JvmField val errcode: Int,
    @JvmField val errmsg: String?,
    @JvmField val data: T?,
    @JvmField val text: String?
)
