package com.selnozo.android.httpclient.protocol;

import com.selnozo.android.httpclient.HttpException;
import com.selnozo.android.httpclient.HttpRequest;
import com.selnozo.android.httpclient.HttpResponse;

import java.io.IOException;

/**
 * A handler for {@link com.selnozo.android.httpclient.HttpRequest}s. HTTP requests processing
 * pipeline can be supplied with instances of this interface to generate
 * responses to specific requests
 */
public interface HttpRequestHandler  {

    /**
     * Handles the given request and generates an appropriate response.
     *
     * @param request the request to be handled.
     * @param response the response to be generated.
     * @param context the context to be used for handling the request
     *
     *
     * @throws HttpException in case of an HTTP protocol violation or a processing
     *   problem.
     * @throws IOException in case of an I/O error.
     */
    void handle(
            HttpRequest request,
            HttpResponse response,
            HttpContext context) throws HttpException, IOException;

}
