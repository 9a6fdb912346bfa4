/*
 * Serves as in-memory AAA storage holding a single fixed account. RADIUS and LDAP configuration
 * come back with false as the first value and every other field null. Accounting records are kept
 * in a concurrent map keyed by session id.
 */
package software.pritanor.example;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import software.pritanor.dravevan.common.aaa.spi.AAAStorage;
import software.pritanor.dravevan.common.aaa.spi.data.Account;
import software.pritanor.dravevan.common.aaa.spi.data.AccountingRecord;
import software.pritanor.dravevan.common.aaa.spi.data.LDAPConfig;
import software.pritanor.dravevan.common.aaa.spi.data.RadiusConfig;

/**
 * The caller's side of the storage port: one account, RADIUS and LDAP switched off, accounting records by session id.
 */
class InMemoryAAAStorage implements AAAStorage {

    private final Account account;
    /**
     * A ConcurrentHashMap rejects null keys, so saving a record without a session id throws a
     * NullPointerException.
     */
    private final Map<String, AccountingRecord> records = new ConcurrentHashMap<>();

    InMemoryAAAStorage(final Account account) {
        this.account = account;
    }

    @Override
    public Account findByUsername(final String username) {
        // The match is exact and case-sensitive; every other username, including null, gives null.
        return account.getUsername().equals(username) ? account : null;
    }

    @Override
    public RadiusConfig findRadiusConfig() {
        // A new config object is built on each call, so callers never share an instance.
        return new RadiusConfig(false, null, null, null, null, null);
    }

    @Override
    public LDAPConfig findLdapConfig() {
        return new LDAPConfig(false, null, null, null, null, null, null, null, null, null);
    }

    @Override
    public void save(final AccountingRecord record) {
        // A second record with the same session id replaces the first, so only the latest record
        // per session is kept.
        records.put(record.getSessionId(), record);
    }

    @Override
    public AccountingRecord findBySessionId(final String sessionId) {
        // Returns null when no record was saved for this id.
        return records.get(sessionId);
    }
}
