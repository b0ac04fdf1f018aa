package com.selnozo.android.httpclient.pool;

import java.io.IOException;

/**
 * Factory for creating new connections for use in a connection pool.
 *
 * @param <T> the route type that represents the connection target.
 * @param <C> the connection type.
 */
public interface ConnFactory<T, C> {

    /**
     * Creates a new connection for the route; I/O failures propagate.
     */
    C create(T route) throws IOException;

}
