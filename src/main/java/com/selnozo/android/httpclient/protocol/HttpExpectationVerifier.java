package com.selnozo.android.httpclient.protocol;

import com.selnozo.android.httpclient.HttpException;
import com.selnozo.android.httpclient.HttpRequest;
import com.selnozo.android.httpclient.HttpResponse;

/**
 * Request expectation verification step in processing HTTP messages on the server side.
 */
public interface HttpExpectationVerifier {

    /**
     * Verifies that the server is willing to accept the request enclosing
     * entity and to continue to receive the request message body.
     *
     * @param request The request message that the client expects the server
     * to verify.
     * @param response The response that can be used to reject the request
     * message. If rejected, the response will be sent back to the client
     * and no more data on the request stream will be received.
     * @param context The actual execution context.
     *
     * @throws HttpException in case of HTTP protocol violation or a processing
     *   problem.
     */
    void verify(HttpRequest request, HttpResponse response,
                       HttpContext context) throws HttpException;

}
