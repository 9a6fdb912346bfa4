/*
 * Authenticates users and sends accounting records against a RADIUS server. The server settings
 * are read from AAAStorage on every call, while timeout, retry count and NAS identifier come from
 * AAAProperties. Each public operation loads the config, checks that it is enabled with a
 * non-blank address and shared secret, builds a fresh RadiusClient and sends one packet. A
 * communication failure during authentication returns false and publishes a
 * RadiusUnreachableEvent, while the same failure during accounting is only logged.
 */
package software.pritanor.dravevan.common.aaa.impl;

import java.io.IOException;
import java.net.SocketException;

import lombok.NonNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationEventPublisher;
import org.tinyradius.packet.AccessRequest;
import org.tinyradius.packet.AccountingRequest;
import org.tinyradius.packet.RadiusPacket;
import org.tinyradius.util.RadiusClient;
import org.tinyradius.util.RadiusException;

import software.pritanor.dravevan.common.aaa.spi.AAAStorage;
import software.pritanor.dravevan.common.aaa.spi.AccountingException;
import software.pritanor.dravevan.common.aaa.spi.data.Account;
import software.pritanor.dravevan.common.aaa.spi.data.AuthenticationType;
import software.pritanor.dravevan.common.aaa.spi.data.RadiusConfig;
import software.pritanor.dravevan.common.aaa.spi.event.RadiusUnreachableEvent;

public class RadiusAAAProvider implements AAAProvider {
    
    private static final Logger log = LoggerFactory.getLogger( RadiusAAAProvider.class );
    
    private final AAAProperties properties;
    private final ApplicationEventPublisher eventPublisher;
    private final AAAStorage aaaStorage;
    
    @Override
    public AuthenticationType getAuthenticationType() {
        return AuthenticationType.RADIUS;
    }
    
    @Override
    public boolean authentication( Account storedAccount, String password ) {
        RadiusConfig config = this.getConfig();
        
        // Short-circuits, so a missing, disabled or incomplete config denies the login without
        // contacting any server. Only the stored account's username is sent.
        return this.checkConfig( config ) && this.authentication( storedAccount.getUsername(), password, config );
    }
    
    /**
     * Skips checkConfig, so callers must pass a non-null, usable config and a non-null password,
     * since its length is logged.
     */
    public boolean authentication( String username, String password, RadiusConfig config ) {
        log.trace( "'{}' authenticating user '{}' with {} character password.", RadiusAAAProvider.class.getSimpleName(), username, password.length() );
        
        RadiusClient radClient = this.getRadiusClient( config );
        
        String authProtocol;
        // Maps the configured protocol to the tinyradius names. Any other value throws
        // IllegalArgumentException instead of returning false, before any packet is sent.
        switch( config.getAuthProtocol() ) {
            case CHAP:
                authProtocol = "chap";
                break;
            case PAP:
                authProtocol = "pap";
                break;
            default:
                throw new IllegalArgumentException( "Unknown radius auth protocol!" );
        }
        
        log.trace( "Radius using '{}' auth protocol", authProtocol );
        
        AccessRequest request = new AccessRequest( username, password );
        request.setPacketType( RadiusPacket.ACCESS_REQUEST );
        request.setAuthProtocol( authProtocol );
        request.addAttribute( "Service-Type", "Login-User" );
        // The NAS identifier comes from application properties, not from the stored RADIUS config.
        request.addAttribute( "NAS-Identifier", properties.getRadiusNasId() );
        
        RadiusPacket response;
        try {
            // Waiting and resending follow the socket timeout and retry count set in
            // getRadiusClient.
            response = radClient.authenticate( request );
            
        } catch( IOException | RadiusException e ) {
            
            log.warn( "Radius timeout or communication problem to '{}' - error '{}'", config.getServerAddress(), e.getMessage() );
            
            // The event is raised only on an exception. An Access-Reject reply is a normal false
            // result, not unreachability.
            eventPublisher.publishEvent( new RadiusUnreachableEvent( this, e.getMessage() ) );
            
            return false;
        }
        
        log.trace( "Radius response = '{}'", response );
        
        // Any reply type other than Access-Accept, including Access-Challenge, counts as a failed
        // login.
        return response.getPacketType() == RadiusPacket.ACCESS_ACCEPT;
    }
    
    @Override
    public void accounting( @NonNull AccountingType type,
                            @NonNull String username,
                            @NonNull String sessionId,
                            AAAProvider provider,
                            long sessionDuration ) throws AccountingException {
        
        RadiusConfig config = this.getConfig();
        
        // An unusable config makes accounting a silent no-op rather than an error.
        if( !this.checkConfig( config ) ) {
            return;
        }
        
        log.trace( "'{}' processing accounting for user '{}', type '{}'.", RadiusAAAProvider.class.getSimpleName(), username, type );
        
        RadiusClient radClient = this.getRadiusClient( config );
        
        AccountingRequest request = new AccountingRequest();
        request.setPacketType( RadiusPacket.ACCOUNTING_REQUEST );
        request.setUserName( username );
        request.addAttribute( "Acct-Session-Id", sessionId );
        
        // The provider argument is read only for START, so it may be null for STOP but must be
        // non-null here.
        if( type == AccountingType.START ) {
            String authProviderTypeString;
            // LOCAL maps to Acct-Authentic "Local", RADIUS to "RADIUS" and LDAP to "Remote". Any
            // other authentication type throws before sending.
            if( provider.getAuthenticationType() == AuthenticationType.LOCAL ) {
                authProviderTypeString = "Local";
            } else if( provider.getAuthenticationType() == AuthenticationType.RADIUS ) {
                authProviderTypeString = "RADIUS";
            } else if( provider.getAuthenticationType() == AuthenticationType.LDAP ) {
                authProviderTypeString = "Remote";
            } else {
                throw new IllegalArgumentException( "Used AAAProvider not supported by Radius accounting" );
            }
            
            request.setAcctStatusType( AccountingRequest.ACCT_STATUS_TYPE_START );
            request.addAttribute( "Service-Type", "Administrative-User" );
            request.addAttribute( "NAS-Port-Type", "Virtual" );
            request.addAttribute( "Acct-Authentic", authProviderTypeString );
            
        } else if( type == AccountingType.STOP ) {
            
            request.setAcctStatusType( AccountingRequest.ACCT_STATUS_TYPE_STOP );
            // The duration is sent as its decimal text, e.g. 3600 becomes "3600". Its unit is
            // whatever the caller supplied.
            request.addAttribute( "Acct-Session-Time", Long.toString( sessionDuration ) );
            
        } else {
            throw new IllegalStateException( "Unsupported accounting type" );
        }
        
        try {
            // Unlike authentication, a failure here is only logged. No event is published and
            // nothing is thrown to the caller.
            radClient.account( request );
            
        } catch( IOException | RadiusException e ) {
            
            log.warn( "Radius timeout or communication problem to '{}' - error '{}'", config.getServerAddress(), e.getMessage() );
        }
    }
    
    /**
     * Any exception from storage becomes null, which checkConfig then treats as "not configured".
     */
    private RadiusConfig getConfig() {
        try {
            
            return aaaStorage.findRadiusConfig();
            
        } catch( Exception e ) {
            log.warn( "Failed to get radius configuration. Reason = '{}'.", e.getMessage() );
            
            return null;
        }
    }
    
    private boolean checkConfig( RadiusConfig config ) {
        
        if( config != null && config.getEnabled() ) {
            
            // Whitespace-only values count as empty, e.g. an address of "  " makes the config
            // unusable.
            return !config.getServerAddress().trim().isEmpty() && !config.getSharedSecret().trim().isEmpty();
        }
        
        return false;
    }
    
    /**
     * A new client is built per request and is not cached here.
     */
    private RadiusClient getRadiusClient( RadiusConfig config ) {
        
        RadiusClient rc = new RadiusClient( config.getServerAddress(), config.getSharedSecret() );
        
        try {
            rc.setSocketTimeout( properties.getRadiusTimeout() );
            rc.setRetryCount( properties.getRadiusRetryCount() );
            rc.setAuthPort( config.getAuthPort() );
            rc.setAcctPort( config.getAcctPort() );
            
        } catch( SocketException e ) {
            
            // Turns the checked SocketException into an unchecked exception. In authentication it
            // therefore propagates instead of yielding false.
            throw new IllegalArgumentException( "Radius port, timeout or retry value invalid" );
        }
        
        return rc;
    }
    
    public RadiusAAAProvider( final AAAProperties properties,
                              final ApplicationEventPublisher eventPublisher,
                              final AAAStorage aaaStorage ) {
        
        this.properties = properties;
        this.eventPublisher = eventPublisher;
        this.aaaStorage = aaaStorage;
    }
}
