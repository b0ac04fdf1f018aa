package com.selnozo.android.httpclient.protocol;

import com.selnozo.android.httpclient.HttpResponseInterceptor;

import java.util.List;

/**
 * Interface for adding {@link HttpResponseInterceptor}s.
 * <p>
 * Implementing classes may preserve order and avoid duplication of interceptors.
 * </p>
 * <p>
 * Implementing classes are required to be thread-safe.
 * </p>
 */
@Deprecated
public interface HttpResponseInterceptorList {

    /**
     * Adds a {@link HttpResponseInterceptor}.
     *
     * @param interceptor a {@link HttpResponseInterceptor}.
     */
    void addResponseInterceptor(HttpResponseInterceptor interceptor);

    /**
     * Adds a {@link HttpResponseInterceptor}.
     *
     * @param interceptor a {@link HttpResponseInterceptor}.
     * @param index the index at which the interceptor should be placed.
     */
    void addResponseInterceptor(HttpResponseInterceptor interceptor, int index);

    /**
     * Returns current size of the {@link HttpResponseInterceptor} list
     *
     * @return size of the {@link HttpResponseInterceptor} list
     */
    int getResponseInterceptorCount();

    /**
     * Returns an {@link HttpResponseInterceptor} at the specified index
     *
     * @param index index of the {@link HttpResponseInterceptor}
     *
     * @return an {@link HttpResponseInterceptor} at the specified index
     */
    HttpResponseInterceptor getResponseInterceptor(int index);

    /**
     * Removes interceptors instances
     * of the given class.
     */
    void removeResponseInterceptorByClass(Class<? extends HttpResponseInterceptor> clazz);

    /**
     * Clears the list of {@link HttpResponseInterceptor}.
     */
    void clearResponseInterceptors();

    /**
     * Updates the list of {@link HttpResponseInterceptor}.
     */
    void setInterceptors(List<?> list);

}
