/*
 * Mutable holder for one session's accounting data, filled through setters. Nothing here keeps the
 * fields consistent: the end and the duration stay 0 until they are set, and the duration is never
 * derived from start and end by this class.
 */
package software.pritanor.dravevan.common.aaa.spi.data;

/**
 * Accounting record of one session. Times are whole seconds since the epoch, the duration is in seconds.
 */
public class AccountingRecord {

    private String username;
    private String sessionId;
    private AuthenticationType authenticatedBy;
    /**
     * A long field that holds 0 until setSessionStart is called.
     */
    private long sessionStart;
    private long sessionEnd;
    /**
     * Callers store this value; for a start of 1000 and an end of 1600 it would be 600, but this
     * class does not check that.
     */
    private long sessionDuration;

    public String getUsername() {
        return this.username;
    }

    public void setUsername(final String username) {
        this.username = username;
    }

    public String getSessionId() {
        return this.sessionId;
    }

    public void setSessionId(final String sessionId) {
        this.sessionId = sessionId;
    }

    public AuthenticationType getAuthenticatedBy() {
        return this.authenticatedBy;
    }

    public void setAuthenticatedBy(final AuthenticationType authenticatedBy) {
        this.authenticatedBy = authenticatedBy;
    }

    public long getSessionStart() {
        return this.sessionStart;
    }

    public void setSessionStart(final long sessionStart) {
        this.sessionStart = sessionStart;
    }

    public long getSessionEnd() {
        return this.sessionEnd;
    }

    public void setSessionEnd(final long sessionEnd) {
        this.sessionEnd = sessionEnd;
    }

    public long getSessionDuration() {
        return this.sessionDuration;
    }

    public void setSessionDuration(final long sessionDuration) {
        this.sessionDuration = sessionDuration;
    }

    @Override
    public String toString() {
        return "AccountingRecord{" +
                "username='" + username + '\'' +
                ", sessionId='" + sessionId + '\'' +
                ", authenticatedBy=" + authenticatedBy +
                ", sessionStart=" + sessionStart +
                ", sessionEnd=" + sessionEnd +
                ", sessionDuration=" + sessionDuration +
                '}';
    }
}
