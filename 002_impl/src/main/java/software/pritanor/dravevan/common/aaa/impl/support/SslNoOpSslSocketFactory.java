/*
 * Provides a socket factory built by AbstractNoOpSslSocketFactory with the "SSL" protocol name.
 * Its static getDefault falls back to the platform's default SSLSocketFactory, logging a warning,
 * if construction throws a GeneralSecurityException.
 */
package software.pritanor.dravevan.common.aaa.impl.support;

import java.security.GeneralSecurityException;

import javax.net.SocketFactory;
import javax.net.ssl.SSLSocketFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SslNoOpSslSocketFactory extends AbstractNoOpSslSocketFactory {
    
    private static final Logger log = LoggerFactory.getLogger( SslNoOpSslSocketFactory.class );
    
    public SslNoOpSslSocketFactory() throws GeneralSecurityException {
        super( "SSL" );
    }
    
    /**
     * Creates a new instance on every call. Synchronisation only serialises that creation.
     */
    public static synchronized SocketFactory getDefault() {
        
        try {
            
            return new SslNoOpSslSocketFactory();
            
        } catch( GeneralSecurityException e ) {
            
            log.warn( "Failed to create SslNoOpSslSocketFactory: '{}', using default SSL socket factory", e.getMessage() );
            log.debug( "[getDefault] stack trace", e );
            
            return SSLSocketFactory.getDefault();
        }
    }
}
