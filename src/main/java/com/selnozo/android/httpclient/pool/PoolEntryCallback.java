package com.selnozo.android.httpclient.pool;

/**
 * Callback interface for processing available per route pool entries
 */
public interface PoolEntryCallback<T, C> {

    /**
     * Processes available per route pool entry.
     *
     * @param entry pool entry
     */
    void process(PoolEntry<T, C> entry);

}
