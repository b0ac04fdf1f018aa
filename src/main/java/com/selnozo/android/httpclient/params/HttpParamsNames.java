package com.selnozo.android.httpclient.params;

import java.util.Set;

/**
 * Defines methods for discovering names of parameters stored in HTTP parameters
 * collections.
 */
@Deprecated
public interface HttpParamsNames {

    /**
     * Returns a set of names of all parameters in this collection.
     * 
     * @return a set of names
     */
    Set<String> getNames();
    
}
