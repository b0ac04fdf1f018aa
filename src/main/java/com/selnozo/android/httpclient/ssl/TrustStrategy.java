package com.selnozo.android.httpclient.ssl;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

/**
 * TrustStrategy provides means to customize the trust manager with
 * some custom certificate verification logic.
 */
public interface TrustStrategy {

    /**
     * Determines whether the certificate chain can be trusted without
     * consulting the trust manager configured in the actual SSL context.
     * This method can be used to override the standard JSSE certificate
     * verification process.
     *
     * @param chain the peer certificate chain
     * @param authType the authentication type based on the client certificate
     * @return {@code true} if the certificate can be trusted without verification
     *   by the trust manager, {@code false} otherwise.
     * @throws CertificateException thrown if the certificate is not trusted or invalid.
     */
    boolean isTrusted(X509Certificate[] chain, String authType) throws CertificateException;

}
