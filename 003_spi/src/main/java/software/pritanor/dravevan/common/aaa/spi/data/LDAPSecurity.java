package software.pritanor.dravevan.common.aaa.spi.data;

/**
 * Enum representing the security used for the LDAP connection.
 */
public enum LDAPSecurity {

    NONE("ldap://"),
    LDAPS("ldaps://"),
    START_TLS("ldap://");

    /**
     * String protocol representation
     */
    private final String protocol;

    LDAPSecurity(final String protocol) {
        this.protocol = protocol;
    }

    public String getProtocol() {
        return protocol;
    }
}
