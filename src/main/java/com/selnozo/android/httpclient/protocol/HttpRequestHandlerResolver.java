package com.selnozo.android.httpclient.protocol;

/**
 * Abstract request handler resolver.
 * <p>
 * Implementations of this interface are expected to be thread-safe.
 */
@Deprecated
public interface HttpRequestHandlerResolver {

    /**
     * Looks up a handler matching the given request URI.
     * 
     * @param requestURI the request URI
     * @return HTTP request handler or {@code null} if no match
     *         is found.
     * 
     * @see com.selnozo.android.httpclient.HttpRequest#getRequestLine()
     * @see com.selnozo.android.httpclient.RequestLine#getUri()
     */
    HttpRequestHandler lookup(String requestURI);
    
}
