package com.selnozo.android.httpclient.ssl;

import java.net.Socket;
import java.util.Map;

/**
 * PrivateKeyStrategy represents a strategy by which a client SSL
 * certificate should be selected if more than one certificate is available
 * to choose from.
 */
public interface PrivateKeyStrategy {

    /**
     * Selects an alias to redirect for authentication.
     *
     * @param aliases The map of aliases to choose from
     * @param socket associated socket if any
     * @return The alias or null
     */
    String chooseAlias(Map<String,PrivateKeyDetails> aliases, Socket socket);

}
