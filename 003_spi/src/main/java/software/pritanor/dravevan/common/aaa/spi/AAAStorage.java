/*
 * Storage contract that looks up accounts by username and accounting records by session ID, saves
 * accounting records, and supplies the single RADIUS and LDAP settings objects.
 */
package software.pritanor.dravevan.common.aaa.spi;

import lombok.NonNull;

import software.pritanor.dravevan.common.aaa.spi.data.Account;
import software.pritanor.dravevan.common.aaa.spi.data.AccountingRecord;
import software.pritanor.dravevan.common.aaa.spi.data.LDAPConfig;
import software.pritanor.dravevan.common.aaa.spi.data.RadiusConfig;

public interface AAAStorage {

    Account findByUsername(@NonNull String username);

    RadiusConfig findRadiusConfig();

    LDAPConfig findLdapConfig();

    void save(@NonNull AccountingRecord record);

    AccountingRecord findBySessionId(@NonNull String sessionId);
}
