package software.pritanor.dravevan.common.aaa.spi;

import lombok.NonNull;

public interface AAAService {
    /**
     * A login can fail in two ways: it returns false, or it throws AccountingException.
     */
    boolean login(String address, String message, String password, String name) throws AccountingException;

    void logout(@NonNull String sourceAddress, @NonNull String sessionId, long sessionTimeInSeconds, boolean stopLogic);
}
