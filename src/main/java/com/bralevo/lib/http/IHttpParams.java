package com.bralevo.lib.http;

import java.util.Map;

/**
 * Adds the app's common headers and params (and their signatures) to every {@link HttpRequest}.
 */
public interface IHttpParams {

    /**
     * @param headers the request's own headers (may be null)
     * @return the headers to send
     */
    Map<String, String> getHeaders(Map<String, String> headers);

    /**
     * @param params the request's own params (may be null)
     * @return the params to send
     */
    Map<String, String> getParams(Map<String, String> params);
}
