/*
 * Immutable account as the storage returns it: username, optional password hash, role and where
 * the password is checked; toString prints the hash's length in place of the hash.
 */
package software.pritanor.dravevan.common.aaa.spi.data;

import java.util.Objects;

/**
 * Account entity, as the storage finds it by username.
 */
public final class Account {

    private final String username;
    /**
     * The stored Argon2 hash for local accounts. Only its length is shown in toString.
     */
    private final String password;
    private final Role role;
    private final AuthenticationType authType;

    public Account(final String username, final String password, final Role role, final AuthenticationType authType) {
        this.username = username;
        this.password = password;
        this.role = role;
        this.authType = authType;
    }

    public String getUsername() {
        return this.username;
    }

    public String getPassword() {
        return this.password;
    }

    public Role getRole() {
        return this.role;
    }

    public AuthenticationType getAuthType() {
        return this.authType;
    }

    @Override
    public String toString() {
        // A null password, as on the RADIUS and LDAP accounts in the tests, shows as 0 characters
        // long.
        final int passwordLength = Objects.nonNull(password) ? password.length() : 0;

        return "Account{" +
                "username='" + username + '\'' +
                ", password='" + passwordLength + " characters long" + '\'' +
                ", role=" + role +
                ", authType=" + authType +
                '}';
    }
}
