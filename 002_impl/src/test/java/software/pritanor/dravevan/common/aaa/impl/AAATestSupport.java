/*
 * Gives each AAA test the same setup: a Storage that keeps accounts by username and accounting
 * records by session id in concurrent maps, a listener bean that records every application event,
 * and a runner that starts the auto-configuration with these two beans and fixed AAA properties.
 * findRadiusConfig and findLdapConfig return whatever their fields hold at that moment, so a test
 * can swap configurations inside one running context.
 */
package software.pritanor.dravevan.common.aaa.impl;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;
import org.springframework.context.ApplicationEvent;
import org.springframework.context.ApplicationListener;

import software.pritanor.dravevan.common.aaa.spi.AAAStorage;
import software.pritanor.dravevan.common.aaa.spi.data.Account;
import software.pritanor.dravevan.common.aaa.spi.data.AccountingRecord;
import software.pritanor.dravevan.common.aaa.spi.data.LDAPConfig;
import software.pritanor.dravevan.common.aaa.spi.data.RadiusConfig;

/**
 * The caller's part in the tests: an in-memory storage, the events caught from the context, and a
 * context made the way Spring Boot makes it from the auto-configuration.
 */
final class AAATestSupport {

    static final String SESSION = "session-1";
    static final String IP = "127.0.0.1";

    static final class Storage implements AAAStorage {
        final Map<String, Account> accounts = new ConcurrentHashMap<>();
        final Map<String, AccountingRecord> records = new ConcurrentHashMap<>();
        /**
         * Both configurations start disabled with every other field null. The fields are volatile,
         * so a value written by the test thread is visible to any thread that reads it.
         */
        volatile RadiusConfig radiusConfig = new RadiusConfig(false, null, null, null, null, null);
        volatile LDAPConfig ldapConfig = new LDAPConfig(false, null, null, null, null, null, null, null, null, null);

        /**
         * Keyed by username: a second account with the same name replaces the first. Returns this
         * so accounts can be chained at construction.
         */
        Storage with(final Account account) {
            accounts.put(account.getUsername(), account);
            return this;
        }

        @Override
        public Account findByUsername(final String username) {
            return accounts.get(username);
        }

        @Override
        public RadiusConfig findRadiusConfig() {
            return radiusConfig;
        }

        @Override
        public LDAPConfig findLdapConfig() {
            return ldapConfig;
        }

        @Override
        public void save(final AccountingRecord record) {
            // Keyed by session id, so a later record for the same session replaces the earlier
            // one, and findBySessionId returns the latest.
            records.put(record.getSessionId(), record);
        }

        @Override
        public AccountingRecord findBySessionId(final String sessionId) {
            return records.get(sessionId);
        }
    }

    static final class Events implements ApplicationListener<ApplicationEvent> {
        /**
         * Keeps events in arrival order and can be read by a test while the context is still
         * adding to it.
         */
        final List<ApplicationEvent> received = new CopyOnWriteArrayList<>();

        @Override
        public void onApplicationEvent(final ApplicationEvent event) {
            received.add(event);
        }

        <T> List<T> of(final Class<T> type) {
            // Keeps events of the given type and its subtypes, in arrival order, cast to that
            // type.
            return received.stream().filter(type::isInstance).map(type::cast).collect(Collectors.toList());
        }
    }

    static ApplicationContextRunner runner(final Storage storage) {
        // Each call builds a new runner, so every run gets its own context. The same storage
        // instance is registered as the AAAStorage bean, which lets the test change it from
        // outside, and registering Events as a bean is what subscribes it to the context's events.
        return new ApplicationContextRunner()
                .withConfiguration(AutoConfigurations.of(CommonAAAAutoConfiguration.class))
                .withBean(AAAStorage.class, () -> storage)
                .withBean(Events.class)
                .withPropertyValues(
                        "dravevan.server.aaa.radius-nas-id=test-nas",
                        "dravevan.server.aaa.radius-timeout=300",
                        "dravevan.server.aaa.radius-retry-count=1",
                        "dravevan.server.aaa.ldap-connect-timeout=3000",
                        "dravevan.server.aaa.ldap-read-timeout=3000");
    }

    private AAATestSupport() {
    }
}
