package com.selnozo.android.httpclient.protocol;

import com.selnozo.android.httpclient.HttpRequestInterceptor;

import java.util.List;

/**
 * Interface for adding {@link HttpRequestInterceptor}s.
 * <p>
 * Implementing classes may preserve order and avoid duplication of interceptors.
 * </p>
 * <p>
 * Implementing classes are required to be thread-safe.
 * </p>
 */
@Deprecated
public interface HttpRequestInterceptorList {

    /**
     * Adds a {@link HttpRequestInterceptor}.
     *
     * @param interceptor a {@link HttpRequestInterceptor}.
     */
    void addRequestInterceptor(HttpRequestInterceptor interceptor);

    /**
     * Adds a {@link HttpRequestInterceptor}.
     *
     * @param interceptor a {@link HttpRequestInterceptor}.
     * @param index the index at which the interceptor should be placed.
     */
    void addRequestInterceptor(HttpRequestInterceptor interceptor, int index);

    /**
     * Returns current size of the {@link HttpRequestInterceptor} list
     *
     * @return size of the {@link HttpRequestInterceptor} list
     */
    int getRequestInterceptorCount();

    /**
     * Returns an {@link HttpRequestInterceptor} at the specified index
     *
     * @param index index of the {@link HttpRequestInterceptor}
     *
     * @return an {@link HttpRequestInterceptor} at the specified index
     */
    HttpRequestInterceptor getRequestInterceptor(int index);

    /**
     * Removes interceptors instances
     * of the given class.
     */
    void removeRequestInterceptorByClass(Class<? extends HttpRequestInterceptor> clazz);

    /**
     * Clears the list of {@link HttpRequestInterceptor}.
     */
    void clearRequestInterceptors();

    /**
     * Updates the list of {@link HttpRequestInterceptor}.
     */
    void setInterceptors(List<?> list);

}
