/*
 * Immutable holder of RADIUS server settings, built in one constructor call and read through
 * getters. toString shows the shared secret only as its length, and equals and hashCode compare
 * all six fields by value. There is no readiness check like the LDAP one, so users of these values
 * must test for nulls and ranges themselves.
 */
package software.pritanor.dravevan.common.aaa.spi.data;

import java.util.Objects;

/**
 * RADIUS config entity.
 */
public final class RadiusConfig {

    /**
     * Boxed, so it may be null as well as true or false.
     */
    private final Boolean enabled;
    private final String serverAddress;
    private final String sharedSecret;
    /**
     * Separate ports serve authentication and accounting; neither is checked, so either may be
     * null or outside 0 to 65535.
     */
    private final Integer authPort;
    /**
     * CHAP or PAP, or null if unset.
     */
    private final RadiusAuthProtocol authProtocol;
    private final Integer acctPort;

    @Override
    public String toString() {

        // Replaces the secret with its length, so a 16-character secret prints as 16 and null or
        // empty prints as 0.
        int sharedSecretLength = Objects.nonNull(sharedSecret) ? sharedSecret.length() : 0;

        // The closing quote falls right after the number here, giving sharedSecret='16' characters
        // long, unlike the LDAP form.
        return "RadiusConfig{" +
                "enabled=" + enabled +
                ", serverAddress='" + serverAddress + '\'' +
                ", sharedSecret='" + sharedSecretLength + "' characters long" +
                ", authProtocol=" + authProtocol +
                ", authPort=" + authPort +
                ", acctPort=" + acctPort +
                '}';
    }

    /**
     * Takes the values as given with no checks; the parameter order puts authProtocol between the
     * two ports.
     */
    public RadiusConfig(final Boolean enabled, final String serverAddress, final String sharedSecret, final Integer authPort, final RadiusAuthProtocol authProtocol, final Integer acctPort) {
        this.enabled = enabled;
        this.serverAddress = serverAddress;
        this.sharedSecret = sharedSecret;
        this.authPort = authPort;
        this.authProtocol = authProtocol;
        this.acctPort = acctPort;
    }

    public Boolean getEnabled() {
        return this.enabled;
    }

    public String getServerAddress() {
        return this.serverAddress;
    }

    public String getSharedSecret() {
        return this.sharedSecret;
    }

    public Integer getAuthPort() {
        return this.authPort;
    }

    public RadiusAuthProtocol getAuthProtocol() {
        return this.authProtocol;
    }

    public Integer getAcctPort() {
        return this.acctPort;
    }

    /**
     * Compares all six fields by value, the secret included, with null matching only null; the
     * class is final, so instanceof cannot admit a subclass.
     */
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof RadiusConfig)) return false;
        final RadiusConfig other = (RadiusConfig)o;
        final Object this$enabled = this.getEnabled();
        final Object other$enabled = other.getEnabled();
        if (this$enabled == null ? other$enabled != null : !this$enabled.equals(other$enabled)) return false;
        final Object this$authPort = this.getAuthPort();
        final Object other$authPort = other.getAuthPort();
        if (this$authPort == null ? other$authPort != null : !this$authPort.equals(other$authPort)) return false;
        final Object this$acctPort = this.getAcctPort();
        final Object other$acctPort = other.getAcctPort();
        if (this$acctPort == null ? other$acctPort != null : !this$acctPort.equals(other$acctPort)) return false;
        final Object this$serverAddress = this.getServerAddress();
        final Object other$serverAddress = other.getServerAddress();
        if (this$serverAddress == null ? other$serverAddress != null : !this$serverAddress.equals(other$serverAddress))
            return false;
        final Object this$sharedSecret = this.getSharedSecret();
        final Object other$sharedSecret = other.getSharedSecret();
        if (this$sharedSecret == null ? other$sharedSecret != null : !this$sharedSecret.equals(other$sharedSecret))
            return false;
        final Object this$authProtocol = this.getAuthProtocol();
        final Object other$authProtocol = other.getAuthProtocol();
        if (this$authProtocol == null ? other$authProtocol != null : !this$authProtocol.equals(other$authProtocol))
            return false;
        return true;
    }

    /**
     * Uses the same six fields as equals, so equal configs share a hash. Each step is result*59
     * plus the field's hash, or 43 for null, with int overflow wrapping.
     */
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $enabled = this.getEnabled();
        // For a null enabled flag this gives 1*59+43 = 102.
        result = result * PRIME + ($enabled == null ? 43 : $enabled.hashCode());
        final Object $authPort = this.getAuthPort();
        result = result * PRIME + ($authPort == null ? 43 : $authPort.hashCode());
        final Object $acctPort = this.getAcctPort();
        result = result * PRIME + ($acctPort == null ? 43 : $acctPort.hashCode());
        final Object $serverAddress = this.getServerAddress();
        result = result * PRIME + ($serverAddress == null ? 43 : $serverAddress.hashCode());
        final Object $sharedSecret = this.getSharedSecret();
        result = result * PRIME + ($sharedSecret == null ? 43 : $sharedSecret.hashCode());
        final Object $authProtocol = this.getAuthProtocol();
        result = result * PRIME + ($authProtocol == null ? 43 : $authProtocol.hashCode());
        return result;
    }
}
