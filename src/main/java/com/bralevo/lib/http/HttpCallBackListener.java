package com.bralevo.lib.http;

/**
 * Receives the result of an {@link HttpRequest}, on the main thread.
 */
public interface HttpCallBackListener<T> {
    /**
     * Called once per request, for a failed call as well as for a parsed answer.
     */
    void onBack(HttpResult<T> result);
}
