/*
 * Contract to check a login for one session and to report when that session ends.
 */
package software.pritanor.dravevan.common.aaa.spi;

import lombok.NonNull;

public interface AAAService {
    boolean login(String username, String password, String sessionId, String ipAddress) throws AccountingException;

    void logout(@NonNull String username, @NonNull String sessionId, long sessionDuration, boolean sessionExpired);
}
