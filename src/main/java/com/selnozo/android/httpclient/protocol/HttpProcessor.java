package com.selnozo.android.httpclient.protocol;

import com.selnozo.android.httpclient.HttpRequestInterceptor;
import com.selnozo.android.httpclient.HttpResponseInterceptor;

/**
 * Request and response processor for protocol conventions and other aspects
 * of the message processing process. Usually, an {@link HttpProcessor} contains
 * protocol interceptors to preprocess and postprocess request and response
 * messages. The client execution transport uses the {@link #process(HttpRequest, HttpContext)}
 * method to apply pre-processing logic before a given request message  is executed and
 * the {@link #process(HttpResponse, HttpContext)} method to apply post-processing logic
 * after a given response message  is received.
 * <p>
 * On the server side, the {@link #process(HttpRequest, HttpContext)} method
 * is expected to handle newly arrived incoming requests while the
 * {@link #process(HttpResponse, HttpContext)} method should apply final manipulations
 * to the response message before it is sent back to the client.
 * </p>
 * 
 * @see HttpRequestInterceptor
 * @see HttpResponseInterceptor
 */
public interface HttpProcessor extends HttpRequestInterceptor, HttpResponseInterceptor {

}
