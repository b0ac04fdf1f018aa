/*
 * Stand-in for a type of the bundled HTTP library that the interfaces in
 * com.selnozo.android.httpclient name; no member of it is called, so it is only declared.
 */
package com.selnozo.android.httpclient;

public interface HttpResponseInterceptor {
}
