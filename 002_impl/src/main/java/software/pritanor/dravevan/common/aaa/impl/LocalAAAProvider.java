/*
 * Checks passwords against the encoded value held on the stored account and records session start
 * and end times through the storage. START creates a record, and the matching STOP later loads it
 * by session id and fills in the end and the duration, so both calls must use the same session id.
 */
package software.pritanor.dravevan.common.aaa.impl;

import lombok.NonNull;
import lombok.RequiredArgsConstructor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.crypto.password.PasswordEncoder;

import software.pritanor.dravevan.common.aaa.spi.AAAStorage;
import software.pritanor.dravevan.common.aaa.spi.AccountingException;
import software.pritanor.dravevan.common.aaa.spi.data.Account;
import software.pritanor.dravevan.common.aaa.spi.data.AccountingRecord;
import software.pritanor.dravevan.common.aaa.spi.data.AuthenticationType;

@RequiredArgsConstructor
class LocalAAAProvider implements AAAProvider {

    private static final Logger log = LoggerFactory.getLogger(LocalAAAProvider.class);

    @NonNull
    private final AAAStorage aaaStorage;
    @NonNull
    private final PasswordEncoder passwordEncoder;

    @Override
    public AuthenticationType getAuthenticationType() {
        return AuthenticationType.LOCAL;
    }

    @Override
    public boolean authentication(Account storedAccount, String password) {
        log.trace("'{}' authenticating user '{}' with '{}' character password.", LocalAAAProvider.class.getSimpleName(), storedAccount.getUsername(), password.length());

        // The raw password is compared with the stored encoded value, which must be in the
        // injected encoder's format.
        if (this.passwordEncoder.matches(password, storedAccount.getPassword())) {
            log.trace("Authentication passed '{}'.", storedAccount);
            return true;
        } else {
            log.trace("Authentication failed, passwords does not match");
            return false;
        }
    }

    @Override
    public void accounting(@NonNull AccountingType type, @NonNull String username, @NonNull String sessionId, AAAProvider provider, long sessionDuration) throws AccountingException {
        log.trace("'{}' processing accounting for user '{}', type '{}'.", LocalAAAProvider.class.getSimpleName(), username, type);

        // Times are whole seconds since the epoch; for example, a session started at 1000 and
        // stopped at 1600 is stored with a duration of 600.
        long now = System.currentTimeMillis() / 1000;

        try {
            if (type == AccountingType.START) {
                AccountingRecord ar = new AccountingRecord();
                // Records the authenticating provider's type, so the caller must pass a non-null
                // provider on START.
                ar.setAuthenticatedBy(provider.getAuthenticationType());
                ar.setSessionId(sessionId);
                ar.setSessionStart(now);
                ar.setUsername(username);

                this.aaaStorage.save(ar);
            } else if (type == AccountingType.STOP) {
                // If the lookup yields null, the resulting NullPointerException is caught below,
                // like any storage failure, and rethrown as AccountingException with the same
                // message.
                AccountingRecord ar = this.aaaStorage.findBySessionId(sessionId);
                ar.setSessionEnd(now);
                ar.setSessionDuration(now - ar.getSessionStart());

                this.aaaStorage.save(ar);
            } else {
                throw new IllegalStateException("Unsupported accounting type");
            }
        } catch (Exception e) {
            log.warn("Failed to save accounting record. Reason = '{}'.", e.getMessage());
            throw new AccountingException(e.getMessage());
        }
    }
}
