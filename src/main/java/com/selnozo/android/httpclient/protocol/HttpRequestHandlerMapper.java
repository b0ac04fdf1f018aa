package com.selnozo.android.httpclient.protocol;

import com.selnozo.android.httpclient.HttpRequest;

/**
 * Encapsulates arbitrary algorithm for matching HTTP requests to HTTP
 * request handlers.
 */
public interface HttpRequestHandlerMapper {

    /**
     * Looks up a handler matching the given request.
     *
     * @param request the HTTP request
     * @return HTTP request handler or {@code null} if no match
     *         is found.
     */
    HttpRequestHandler lookup(HttpRequest request);

}
