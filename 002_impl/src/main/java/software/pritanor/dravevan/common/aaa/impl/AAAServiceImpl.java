/*
 * Coordinates login and logout across the registered authentication providers. Login looks up the
 * stored account, hands the password to the provider matching the account's authentication type,
 * and on success sends accounting START to every provider and publishes a Spring application
 * event. Logout sends accounting STOP to every provider and publishes a logout event. Providers
 * must be registered through addAAAProvider before login is called; the provider map is the state
 * both paths share.
 */
package software.pritanor.dravevan.common.aaa.impl;

import java.util.HashMap;
import java.util.Map;

import lombok.NonNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationEventPublisher;

import software.pritanor.dravevan.common.aaa.spi.AAAService;
import software.pritanor.dravevan.common.aaa.spi.AAAStorage;
import software.pritanor.dravevan.common.aaa.spi.AccountingException;
import software.pritanor.dravevan.common.aaa.spi.data.Account;
import software.pritanor.dravevan.common.aaa.spi.data.AuthenticationType;
import software.pritanor.dravevan.common.aaa.spi.data.Role;
import software.pritanor.dravevan.common.aaa.spi.event.UserLoginFailedEvent;
import software.pritanor.dravevan.common.aaa.spi.event.UserLoginSuccessfulEvent;
import software.pritanor.dravevan.common.aaa.spi.event.UserLogoutEvent;

class AAAServiceImpl implements AAAService {

    private static final Logger log = LoggerFactory.getLogger(AAAServiceImpl.class);

    private final ApplicationEventPublisher eventPublisher;
    /**
     * Holds at most one provider per authentication type, and iteration over its values has no
     * defined order, so providers receive accounting calls in no fixed sequence.
     */
    private final Map<AuthenticationType, AAAProvider> aaaProviders = new HashMap<>();
    private final AAAStorage aaaStorage;

    public AAAServiceImpl(final ApplicationEventPublisher eventPublisher, final AAAStorage aaaStorage) {
        this.eventPublisher = eventPublisher;
        this.aaaStorage = aaaStorage;
    }

    /**
     * The provider is keyed by its own getAuthenticationType(), so registering a second provider
     * of the same type replaces the first.
     */
    public void addAAAProvider(AAAProvider provider) {
        aaaProviders.put(provider.getAuthenticationType(), provider);
    }

    @Override
    public boolean login(String username, String password, String sessionId, String ipAddress) throws AccountingException {
        log.trace("User '{}' attempting to log in.", username);

        Account storedAccount = aaaStorage.findByUsername(username);
        // An unknown username ends in the same failed-login event as a wrong password.
        if (storedAccount == null) {
            publishUserLoginFailedEvent(username, ipAddress);
            return false;
        }

        // Accounts with role NONE are refused before any password check, and no failed-login event
        // is published for them.
        if (storedAccount.getRole() == Role.NONE) {
            log.info("Login for account '{}' rejected - account role is '{}'", username, Role.NONE);
            return false;
        }

        // The account's stored authentication type picks the provider; for example, an LDAP
        // account is checked by the LDAP provider rather than against a local hash.
        AAAProvider provider = aaaProviders.get(storedAccount.getAuthType());

        boolean loggedIn = provider.authentication(storedAccount, password);
        if (loggedIn) {
            log.debug("AAA provider '{}' successfully authenticated '{}' with '{}' character password.", provider.getClass().getSimpleName(), username, password.length());

            // Every provider receives START, not only the one that authenticated, and the
            // authenticating provider is passed along so that records can note who verified the
            // user. An AccountingException here propagates out of login after authentication has
            // already succeeded, and no success event is published.
            for (AAAProvider aaaProvider : aaaProviders.values()) {
                aaaProvider.accounting(AccountingType.START, storedAccount.getUsername(), sessionId, provider, 0);
            }

            log.info("User '{}' logged in from '{}'.", storedAccount.getUsername(), ipAddress);
            publishUserLoginSuccessfulEvent(storedAccount, ipAddress);

            return true;
        } else {
            publishUserLoginFailedEvent(username, ipAddress);
            return false;
        }
    }

    @Override
    public void logout(@NonNull String username, @NonNull String sessionId, long sessionDuration, boolean sessionExpired) {
        log.info("User '{}' logged out.", username);

        // An accounting failure is logged and skipped, so the remaining providers still get STOP
        // and the logout event is still published.
        for (AAAProvider provider : aaaProviders.values()) {
            try {
                // The provider argument is null on STOP, so STOP handling has to work from the
                // session id alone.
                provider.accounting(AccountingType.STOP, username, sessionId, null, sessionDuration);
            } catch (AccountingException e) {
                log.warn("Accounting STOP by '{}' for session '{}' failed. Reason = '{}'.", provider.getClass().getSimpleName(), sessionId, e.getMessage());
            }
        }

        publishUserLogoutEvent(username, sessionExpired);
    }

    private void publishUserLogoutEvent(String username, boolean sessionExpired) {
        this.eventPublisher.publishEvent(new UserLogoutEvent(this, username, sessionExpired));
    }

    private void publishUserLoginFailedEvent(String username, String ipAddress) {
        log.warn("Login attempt for user '{}' from '{}' failed.", username, ipAddress);
        this.eventPublisher.publishEvent(new UserLoginFailedEvent(this, username, ipAddress));
    }

    private void publishUserLoginSuccessfulEvent(Account account, String ipAddress) {
        this.eventPublisher.publishEvent(new UserLoginSuccessfulEvent(this, account));
    }

}
