/*
 * Builds, in the constructor, an SSL context for the given protocol whose only trust manager
 * accepts any certificate chain, and keeps that context's socket factory. Every socket-creating
 * method and both cipher-suite lists hand straight on to that one inner factory, so a subclass
 * only chooses the protocol name through the protected constructor. The inner factory is created
 * once and shared by all calls.
 */
package software.pritanor.dravevan.common.aaa.impl.support;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509ExtendedTrustManager;

/**
 * SSL socket factory whose context trusts every certificate. As an {@link X509ExtendedTrustManager}
 * the trust manager also skips the host name identification that JNDI asks for on LDAPS.
 */
public abstract class AbstractNoOpSslSocketFactory extends SSLSocketFactory {
    
    /**
     * Set once in the constructor; every override below delegates to it, so the sockets follow the
     * protocol and trust manager given to the context.
     */
    private final SSLSocketFactory socketFactory;
    
    protected AbstractNoOpSslSocketFactory( String protocol ) throws GeneralSecurityException {
        // An unknown protocol name makes getInstance throw NoSuchAlgorithmException, which the
        // constructor passes on as a GeneralSecurityException.
        SSLContext context = SSLContext.getInstance( protocol );
        // Null key managers mean no client certificate can be offered, and a null random lets the
        // provider choose its own source. Handing the trust manager in here is what makes every
        // socket from this factory accept the peer's chain.
        context.init( null, new TrustManager[] { new NoOpTrustManager() }, null );
        this.socketFactory = context.getSocketFactory();
    }
    
    @Override
    public String[] getDefaultCipherSuites() {
        return socketFactory.getDefaultCipherSuites();
    }
    
    @Override
    public String[] getSupportedCipherSuites() {
        return socketFactory.getSupportedCipherSuites();
    }
    
    @Override
    public Socket createSocket() throws IOException {
        // Returns an unconnected socket; the caller connects it later, and the handshake uses the
        // same context.
        return socketFactory.createSocket();
    }
    
    @Override
    public Socket createSocket( Socket socket, String host, int port, boolean autoClose ) throws IOException {
        // Layers TLS over a socket that is already connected; autoClose decides whether closing
        // the TLS socket also closes the underlying one.
        return socketFactory.createSocket( socket, host, port, autoClose );
    }
    
    @Override
    public Socket createSocket( Socket socket, InputStream consumed, boolean autoClose ) throws IOException {
        // The consumed stream holds bytes already read from the plain socket, which the TLS layer
        // reads before reading from the socket itself.
        return socketFactory.createSocket( socket, consumed, autoClose );
    }
    
    @Override
    public Socket createSocket( String host, int port ) throws IOException {
        return socketFactory.createSocket( host, port );
    }
    
    @Override
    public Socket createSocket( String host, int port, InetAddress localHost, int localPort ) throws IOException {
        return socketFactory.createSocket( host, port, localHost, localPort );
    }
    
    @Override
    public Socket createSocket( InetAddress host, int port ) throws IOException {
        return socketFactory.createSocket( host, port );
    }
    
    @Override
    public Socket createSocket( InetAddress address, int port, InetAddress localAddress, int localPort ) throws IOException {
        return socketFactory.createSocket( address, port, localAddress, localPort );
    }
    
    /**
     * All six check methods return without throwing, which JSSE takes as acceptance, so client and
     * server chains pass regardless of signer, expiry or host.
     */
    private static final class NoOpTrustManager extends X509ExtendedTrustManager {
        
        @Override
        public void checkClientTrusted( X509Certificate[] chain, String authType ) {
        }
        
        @Override
        public void checkClientTrusted( X509Certificate[] chain, String authType, Socket socket ) {
        }
        
        @Override
        public void checkClientTrusted( X509Certificate[] chain, String authType, SSLEngine engine ) {
        }
        
        @Override
        public void checkServerTrusted( X509Certificate[] chain, String authType ) {
        }
        
        @Override
        public void checkServerTrusted( X509Certificate[] chain, String authType, Socket socket ) {
        }
        
        @Override
        public void checkServerTrusted( X509Certificate[] chain, String authType, SSLEngine engine ) {
        }
        
        @Override
        public X509Certificate[] getAcceptedIssuers() {
            // An empty array advertises no accepted issuers; it only matters when a peer asks this
            // side for a client certificate.
            return new X509Certificate[0];
        }
    }
}
