package software.pritanor.dravevan.common.aaa.impl.support;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

/**
 * Accepts every host name; used for StartTLS when the certificate check is skipped.
 */
public enum NoOpHostNameVerifier implements HostnameVerifier {

    INSTANCE;

    @Override
    public boolean verify( String hostname, SSLSession session ) {
        return true;
    }
}
