package software.pritanor.dravevan.common.aaa.impl;

import lombok.NonNull;

import software.pritanor.dravevan.common.aaa.spi.AccountingException;
import software.pritanor.dravevan.common.aaa.spi.data.Account;
import software.pritanor.dravevan.common.aaa.spi.data.AuthenticationType;

/**
 * One authentication backend, keyed by its authentication type. Accounting is called on every
 * registered provider, not only on the one that authenticated.
 */
interface AAAProvider {

    /**
     * Perform login.
     *
     * @param storedAccount stored account details
     * @param password      password to compare it to
     * @return {@code true} if authentication successful, {@code false} otherwise
     */
    boolean authentication(Account storedAccount, String password);

    /**
     * Create event and additional audit when it is necessary.
     *
     * @param type            type of accounting
     * @param username        name of user to save audit
     * @param sessionId       session id to identify user
     * @param provider        concrete AAA provider which was used in authentication
     * @param sessionDuration duration of the session
     * @throws AccountingException if the accounting could not be processed
     */
    void accounting(@NonNull final AccountingType type, @NonNull String username, String sessionId, AAAProvider provider, long sessionDuration) throws AccountingException;


    /**
     * Key under which AAAServiceImpl registers this provider; a second provider with the same type
     * replaces the first.
     */
    AuthenticationType getAuthenticationType();
}
