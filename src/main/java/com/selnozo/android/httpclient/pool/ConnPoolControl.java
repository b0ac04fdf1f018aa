package com.selnozo.android.httpclient.pool;

/**
 * Exposes control methods for providing configuration of connection {@link ConnPool connection pools}.
 * <p>
 * The configuration of connection pools can be changed dynamically at runtime. New settings will be
 * applied to connection pool entries that aren't leased at that time. Those currently leased will have
 * settings applied when they are returned to the pool.
 *
 * @param <T> the route type that represents the connection coordinates.
 */
public interface ConnPoolControl<T> {

    /**
     * Returns max number of connections allowed to a given route.
     *
     * @param route
     * @return The maximum value.
     */
    int getMaxPerRoute(T route);

    /**
     * Sets max number of connections allowed to a given route.
     *
     * @param route
     * @param max
     */
    void setMaxPerRoute(T route, int max);

    /**
     * Returns max number of connections allowed across connection pool.
     *
     * @return The maximum value.
     */
    int getMaxTotal();

    /**
     * Sets max number of connections allowed across connection pool.
     *
     * @param max The new maximum.
     */
    void setMaxTotal(int max);

    /**
     * Returns the default max number of connections allowed per host
     *
     * @return The default maximum.
     */
    int getDefaultMaxPerRoute();

    /**
     * Sets the default max number of connections allowed per host
     *
     * @param max The new default maximum.
     */
    void setDefaultMaxPerRoute(int max);

    /**
     * Returns connection pool statistics for the specified route.
     *
     * @param route
     * @return The number of free and leased connections.
     */
    PoolStats getStats(T route);

    /**
     * Returns connection pool statistics for all routes.
     *
     * @return The number of free and leased connections.
     */
    PoolStats getTotalStats();

}
