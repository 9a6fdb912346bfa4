package software.pritanor.dravevan.common.aaa.spi.data;

/**
 * Where an account's password is checked: the local Argon2 hash, a RADIUS server or an LDAP directory.
 */
public enum AuthenticationType {
    LOCAL, RADIUS, LDAP
}
