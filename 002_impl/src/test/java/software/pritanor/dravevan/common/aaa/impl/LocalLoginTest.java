/*
 * Runs the AAA context against two accounts that both hold a local Argon2 hash of s3cret: alice
 * with role ADMINISTRATOR and nobody with role NONE. The first test checks that a good login
 * stores an accounting record and sends one success event, and that logout completes the record
 * and sends one logout event marked as expired. The second test checks that a wrong password, an
 * unknown user and role NONE each fail, with no success event and no record.
 */
package software.pritanor.dravevan.common.aaa.impl;

import static org.assertj.core.api.Assertions.assertThat;
import static software.pritanor.dravevan.common.aaa.impl.AAATestSupport.IP;
import static software.pritanor.dravevan.common.aaa.impl.AAATestSupport.SESSION;

import org.junit.jupiter.api.Test;
import org.springframework.security.crypto.argon2.Argon2PasswordEncoder;

import software.pritanor.dravevan.common.aaa.impl.AAATestSupport.Events;
import software.pritanor.dravevan.common.aaa.impl.AAATestSupport.Storage;
import software.pritanor.dravevan.common.aaa.spi.AAAService;
import software.pritanor.dravevan.common.aaa.spi.data.Account;
import software.pritanor.dravevan.common.aaa.spi.data.AccountingRecord;
import software.pritanor.dravevan.common.aaa.spi.data.AuthenticationType;
import software.pritanor.dravevan.common.aaa.spi.data.Role;
import software.pritanor.dravevan.common.aaa.spi.event.UserLoginFailedEvent;
import software.pritanor.dravevan.common.aaa.spi.event.UserLoginSuccessfulEvent;
import software.pritanor.dravevan.common.aaa.spi.event.UserLogoutEvent;

class LocalLoginTest {

    /**
     * Hashed once per test instance and shared by both accounts, so the role is the only
     * difference between them.
     */
    private final String hash = new Argon2PasswordEncoder().encode("s3cret");
    private final Storage storage = new Storage()
            .with(new Account("alice", hash, Role.ADMINISTRATOR, AuthenticationType.LOCAL))
            .with(new Account("nobody", hash, Role.NONE, AuthenticationType.LOCAL));

    @Test
    void rightPasswordLogsInAndLogoutClosesTheRecord() {
        AAATestSupport.runner(storage).run(context -> {
            final AAAService service = context.getBean(AAAService.class);
            final Events events = context.getBean(Events.class);

            assertThat(service.login("alice", "s3cret", SESSION, IP)).isTrue();
            // The test keeps this object and reads it again after logout, so it relies on logout
            // updating the stored record in place.
            final AccountingRecord record = storage.findBySessionId(SESSION);
            assertThat(record.getUsername()).isEqualTo("alice");
            assertThat(record.getAuthenticatedBy()).isEqualTo(AuthenticationType.LOCAL);
            // Whole seconds since the epoch, so any real start time is positive.
            assertThat(record.getSessionStart()).isPositive();
            assertThat(events.of(UserLoginSuccessfulEvent.class)).singleElement()
                    .satisfies(event -> assertThat(event.getAccount().getUsername()).isEqualTo("alice"));

            // Moves the start 600 seconds into the past, as if the session had lasted ten minutes
            // before logout.
            record.setSessionStart(record.getSessionStart() - 600);
            service.logout("alice", SESSION, 600, true);
            // The end is the current time, so it is at least the moved start plus 600; for a start
            // of 1000 the end must be 1600 or later.
            assertThat(record.getSessionEnd()).isGreaterThanOrEqualTo(record.getSessionStart() + 600);
            // The duration must equal end minus start exactly; for a start of 1000 and an end of
            // 1600 that is 600.
            assertThat(record.getSessionDuration()).isEqualTo(record.getSessionEnd() - record.getSessionStart());
            assertThat(events.of(UserLogoutEvent.class)).singleElement()
                    .satisfies(event -> assertThat(event.isSessionExpired()).isTrue());
        });
    }

    @Test
    void wrongPasswordUnknownUserAndRoleNoneFail() {
        AAATestSupport.runner(storage).run(context -> {
            final AAAService service = context.getBean(AAAService.class);
            final Events events = context.getBean(Events.class);

            assertThat(service.login("alice", "wrong", SESSION, IP)).isFalse();
            assertThat(service.login("mallory", "s3cret", SESSION, IP)).isFalse();
            // Failure events arrive in call order: alice for the wrong password, then mallory, who
            // has no account.
            assertThat(events.of(UserLoginFailedEvent.class)).extracting(UserLoginFailedEvent::getUsername)
                    .containsExactly("alice", "mallory");

            assertThat(service.login("nobody", "s3cret", SESSION, IP)).isFalse();
            // Still two: the role NONE login returns false without adding a failure event.
            assertThat(events.of(UserLoginFailedEvent.class)).hasSize(2);
            assertThat(events.of(UserLoginSuccessfulEvent.class)).isEmpty();
            // None of the failed logins saved a record.
            assertThat(storage.records).isEmpty();
        });
    }
}
