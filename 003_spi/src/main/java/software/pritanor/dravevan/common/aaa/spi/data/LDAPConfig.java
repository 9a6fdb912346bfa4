/*
 * Immutable holder of LDAP connection and user-search settings, built in one constructor call and
 * read through getters. isConfigured decides from these values whether LDAP authentication can be
 * attempted. toString prints the settings with the access password replaced by its length. equals
 * and hashCode compare all ten fields by value.
 */
package software.pritanor.dravevan.common.aaa.spi.data;

import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

/**
 * LDAP config entity
 */
public final class LDAPConfig {

    /**
     * Kept as a Boolean, so it may be null; isConfigured does not look at it, so a disabled config
     * can still report configured.
     */
    private final Boolean enabled;
    private final String serverAddress;
    /**
     * Boxed so an unset port can be null; isConfigured accepts only 0 through 65535.
     */
    private final Integer port;
    private final String accessUser;
    /**
     * Plain text stored as given; toString hides it, but the getter returns it and equals compares
     * it.
     */
    private final String accessPassword;
    private final LDAPSecurity security;
    /**
     * Null counts as unconfigured in isConfigured, while both true and false pass.
     */
    private final Boolean skipCertCheck;
    private final String baseDn;
    private final String userIdentifier;
    /**
     * Optional search filter that isConfigured does not check.
     */
    private final String filter;

    /**
     * Are LDAP settings configured? If so, then LDAP should be ready for use and LDAP AAA could be done.
     *
     * @return true if configured, false otherwise
     */
    public boolean isConfigured() {

        // Every connection setting must be present. Blank strings (null, empty or whitespace only)
        // fail StringUtils.isNotBlank, and the port must lie within 0 to 0xFFFF, so 389 or 65535
        // pass while -1 or 65536 fail.
        boolean connectionSettingsConfigured = StringUtils.isNotBlank(serverAddress)
                && port != null
                && port >= 0
                && port <= 0xFFFF
                && StringUtils.isNotBlank(accessUser)
                && StringUtils.isNotBlank(accessPassword)
                && security != null
                && skipCertCheck != null;

        // Locating users needs a non-blank base DN and user identifier; the filter may stay empty.
        boolean userSearchSettingsConfigured = StringUtils.isNotBlank(baseDn)
                && StringUtils.isNotBlank(userIdentifier);

        // Both groups must hold. The enabled flag and the filter are not consulted, so whether
        // LDAP is switched on has to be read from getEnabled separately.
        return connectionSettingsConfigured && userSearchSettingsConfigured;
    }

    @Override
    public String toString() {

        // Only the password's length is printed, not its text: a 12-character password shows as
        // 12, and null and empty both show as 0.
        final int length = Objects.nonNull(accessPassword) ? accessPassword.length() : 0;

        return "LDAPConfig{" +
                "enabled=" + enabled +
                ", serverAddress='" + serverAddress + '\'' +
                ", port=" + port +
                ", baseDn='" + baseDn + '\'' +
                ", security='" + security + '\'' +
                ", skipCertCheck=" + skipCertCheck +
                ", accessUser='" + accessUser + '\'' +
                ", accessPassword='" + length + " characters long" + '\'' +
                ", userIdentifier='" + userIdentifier + '\'' +
                ", filter='" + filter + '\'' +
                '}';
    }

    /**
     * Stores the arguments as given without validation; any may be null, and readiness is judged
     * later by isConfigured.
     */
    public LDAPConfig(final Boolean enabled, final String serverAddress, final Integer port, final String accessUser, final String accessPassword, final LDAPSecurity security, final Boolean skipCertCheck, final String baseDn, final String userIdentifier, final String filter) {
        this.enabled = enabled;
        this.serverAddress = serverAddress;
        this.port = port;
        this.accessUser = accessUser;
        this.accessPassword = accessPassword;
        this.security = security;
        this.skipCertCheck = skipCertCheck;
        this.baseDn = baseDn;
        this.userIdentifier = userIdentifier;
        this.filter = filter;
    }

    public Boolean getEnabled() {
        return this.enabled;
    }

    public String getServerAddress() {
        return this.serverAddress;
    }

    public Integer getPort() {
        return this.port;
    }

    public String getAccessUser() {
        return this.accessUser;
    }

    public String getAccessPassword() {
        return this.accessPassword;
    }

    public LDAPSecurity getSecurity() {
        return this.security;
    }

    public Boolean getSkipCertCheck() {
        return this.skipCertCheck;
    }

    public String getBaseDn() {
        return this.baseDn;
    }

    public String getUserIdentifier() {
        return this.userIdentifier;
    }

    public String getFilter() {
        return this.filter;
    }

    /**
     * Value equality over all ten fields, including the password, where a null field equals only a
     * null field. Because the class is final, the instanceof test cannot match a subclass, so the
     * comparison stays symmetric.
     */
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof LDAPConfig)) return false;
        final LDAPConfig other = (LDAPConfig)o;
        final Object this$enabled = this.getEnabled();
        final Object other$enabled = other.getEnabled();
        if (this$enabled == null ? other$enabled != null : !this$enabled.equals(other$enabled)) return false;
        final Object this$port = this.getPort();
        final Object other$port = other.getPort();
        if (this$port == null ? other$port != null : !this$port.equals(other$port)) return false;
        final Object this$skipCertCheck = this.getSkipCertCheck();
        final Object other$skipCertCheck = other.getSkipCertCheck();
        if (this$skipCertCheck == null ? other$skipCertCheck != null : !this$skipCertCheck.equals(other$skipCertCheck))
            return false;
        final Object this$serverAddress = this.getServerAddress();
        final Object other$serverAddress = other.getServerAddress();
        if (this$serverAddress == null ? other$serverAddress != null : !this$serverAddress.equals(other$serverAddress))
            return false;
        final Object this$accessUser = this.getAccessUser();
        final Object other$accessUser = other.getAccessUser();
        if (this$accessUser == null ? other$accessUser != null : !this$accessUser.equals(other$accessUser))
            return false;
        final Object this$accessPassword = this.getAccessPassword();
        final Object other$accessPassword = other.getAccessPassword();
        if (this$accessPassword == null ? other$accessPassword != null : !this$accessPassword.equals(other$accessPassword))
            return false;
        final Object this$security = this.getSecurity();
        final Object other$security = other.getSecurity();
        if (this$security == null ? other$security != null : !this$security.equals(other$security)) return false;
        final Object this$baseDn = this.getBaseDn();
        final Object other$baseDn = other.getBaseDn();
        if (this$baseDn == null ? other$baseDn != null : !this$baseDn.equals(other$baseDn)) return false;
        final Object this$userIdentifier = this.getUserIdentifier();
        final Object other$userIdentifier = other.getUserIdentifier();
        if (this$userIdentifier == null ? other$userIdentifier != null : !this$userIdentifier.equals(other$userIdentifier))
            return false;
        final Object this$filter = this.getFilter();
        final Object other$filter = other.getFilter();
        if (this$filter == null ? other$filter != null : !this$filter.equals(other$filter)) return false;
        return true;
    }

    /**
     * Combines the same ten fields as equals, so equal configs hash alike. Each step multiplies by
     * 59 and adds the field's hash, or 43 for null, and int overflow simply wraps.
     */
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $enabled = this.getEnabled();
        // With enabled null the running value becomes 1*59+43 = 102; a null port next would give
        // 102*59+43 = 6061.
        result = result * PRIME + ($enabled == null ? 43 : $enabled.hashCode());
        final Object $port = this.getPort();
        result = result * PRIME + ($port == null ? 43 : $port.hashCode());
        final Object $skipCertCheck = this.getSkipCertCheck();
        result = result * PRIME + ($skipCertCheck == null ? 43 : $skipCertCheck.hashCode());
        final Object $serverAddress = this.getServerAddress();
        result = result * PRIME + ($serverAddress == null ? 43 : $serverAddress.hashCode());
        final Object $accessUser = this.getAccessUser();
        result = result * PRIME + ($accessUser == null ? 43 : $accessUser.hashCode());
        final Object $accessPassword = this.getAccessPassword();
        result = result * PRIME + ($accessPassword == null ? 43 : $accessPassword.hashCode());
        final Object $security = this.getSecurity();
        result = result * PRIME + ($security == null ? 43 : $security.hashCode());
        final Object $baseDn = this.getBaseDn();
        result = result * PRIME + ($baseDn == null ? 43 : $baseDn.hashCode());
        final Object $userIdentifier = this.getUserIdentifier();
        result = result * PRIME + ($userIdentifier == null ? 43 : $userIdentifier.hashCode());
        final Object $filter = this.getFilter();
        result = result * PRIME + ($filter == null ? 43 : $filter.hashCode());
        return result;
    }

}
