/*
 * Authenticates users against a directory server whose connection settings are read from storage
 * on every attempt. The flow loads the config, checks that it is enabled and that its DNs parse,
 * builds a context source with timeouts and the chosen transport security, then searches for the
 * user and binds with the supplied password. Any failure along the way yields false rather than an
 * exception, and no connection state is kept between calls.
 */
package software.pritanor.dravevan.common.aaa.impl;

import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLSocketFactory;

import lombok.NonNull;
import lombok.RequiredArgsConstructor;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.ldap.InvalidNameException;
import org.springframework.ldap.core.LdapTemplate;
import org.springframework.ldap.core.support.DefaultTlsDirContextAuthenticationStrategy;
import org.springframework.ldap.core.support.LdapContextSource;
import org.springframework.ldap.filter.AndFilter;
import org.springframework.ldap.filter.HardcodedFilter;
import org.springframework.ldap.query.LdapQueryBuilder;
import org.springframework.ldap.support.LdapEncoder;
import org.springframework.ldap.support.LdapUtils;

import software.pritanor.dravevan.common.aaa.impl.support.NoOpHostNameVerifier;
import software.pritanor.dravevan.common.aaa.impl.support.SslNoOpSslSocketFactory;
import software.pritanor.dravevan.common.aaa.impl.support.TlsNoOpSslSocketFactory;
import software.pritanor.dravevan.common.aaa.spi.AAAStorage;
import software.pritanor.dravevan.common.aaa.spi.AccountingException;
import software.pritanor.dravevan.common.aaa.spi.data.Account;
import software.pritanor.dravevan.common.aaa.spi.data.AuthenticationType;
import software.pritanor.dravevan.common.aaa.spi.data.LDAPConfig;
import software.pritanor.dravevan.common.aaa.spi.data.LDAPSecurity;

@RequiredArgsConstructor
public class LDAPAAAProvider implements AAAProvider {

    private static final Logger log = LoggerFactory.getLogger(LDAPAAAProvider.class);

    /**
     * These are JNDI environment keys: the LDAP provider reads the two timeouts as millisecond
     * strings and instantiates the socket factory from a class name.
     */
    private static final String CONNECT_TIMEOUT = "com.sun.jndi.ldap.connect.timeout";
    private static final String READ_TIMEOUT = "com.sun.jndi.ldap.read.timeout";
    private static final String SOCKET_FACTORY = "java.naming.ldap.factory.socket";

    private final AAAProperties aaaProperties;
    private final AAAStorage aaaStorage;

    @Override
    public boolean authentication(Account storedAccount, String password) {
        return authentication(storedAccount.getUsername(), password, false);
    }

    @SuppressWarnings("SameParameterValue")
    public boolean authentication(String username, String password, boolean isTest) {
        log.debug("[authentication] username = '{}', password = '{}' characters long", username, password.length());

        LDAPConfig ldapConfig = loadConfig();
        log.trace("LDAP config loaded = '{}'", ldapConfig);
        // Only an explicit FALSE disables the provider, so a null enabled flag lets authentication
        // proceed.
        if (!isTest && Boolean.FALSE.equals(ldapConfig.getEnabled())) {
            log.trace("Unable to authenticate user, config is disabled");
            return false;
        }

        if (!validateConfig(ldapConfig)) {
            log.trace("Unable to authenticate user, config is not configured");
            return false;
        }

        LdapContextSource contextSource = createContextSource(ldapConfig);

        if (contextSource == null) {
            return false;
        }

        LdapTemplate ldapTemplate = new LdapTemplate(contextSource);
        // A limit of 0, which is the value when the property is unset, leaves searches without a
        // time limit.
        ldapTemplate.setDefaultTimeLimit(aaaProperties.getLdapDefaultTimeLimit());

        // the username is escaped so it cannot alter the search filter
        AndFilter filter = new AndFilter().and(new HardcodedFilter("(" + ldapConfig.getUserIdentifier() + "=" + LdapEncoder.filterEncode(username) + ")"));

        // The configured filter is inserted as written inside added parentheses, so it must be
        // stored without outer ones. For example, identifier uid, username a*b and filter
        // objectClass=person give (&(uid=a\2ab)(objectClass=person)).
        if (StringUtils.isNotBlank(ldapConfig.getFilter())) {
            filter.and(new HardcodedFilter("(" + ldapConfig.getFilter() + ")"));
        }

        try {
            // authenticate searches under the base DN with this filter and then binds as the found
            // entry with the password. It throws when no single entry matches or the bind is
            // refused.
            ldapTemplate.authenticate(LdapQueryBuilder.query().filter(filter), password);
            return true;
        } catch (Exception e) {
            log.warn("Ldap authentication failed: '{}'", e.getMessage());
            log.debug("[authentication] stack trace:", e);
        }

        return false;
    }

    private LDAPConfig loadConfig() {
        return aaaStorage.findLdapConfig();
    }

    /**
     * Check if the config is configured and if access user and base DN are valid DN strings.
     *
     * @param ldapConfig config with access user and base DN
     * @return true if both access user and base DN are valid, false if not
     */
    private boolean validateConfig(LDAPConfig ldapConfig) {
        if (!ldapConfig.isConfigured()) {
            log.debug("Unable to authenticate user, config is not configured");
            return false;
        }

        try {
            // Parsing as an LDAP name rejects strings that are not well-formed distinguished names
            // before any connection is attempted.
            LdapUtils.newLdapName(ldapConfig.getAccessUser());
        } catch (InvalidNameException e) {
            log.warn("Ldap authentication failed, access user DN invalid: '{}'", e.getMessage());
            log.debug("[validateConfig] stack trace:", e);
            return false;
        }

        try {
            LdapUtils.newLdapName(ldapConfig.getBaseDn());
        } catch (InvalidNameException e) {
            log.warn("Ldap authentication failed, base DN invalid: '{}'", e.getMessage());
            log.debug("[validateConfig] stack trace:", e);
            return false;
        }

        return true;
    }

    private LdapContextSource createContextSource(LDAPConfig ldapConfig) {
        String serverUrl = ldapConfig.getSecurity().getProtocol() + ldapConfig.getServerAddress() + ":" + ldapConfig.getPort();

        LdapContextSource contextSource = new LdapContextSource();
        contextSource.setUrl(serverUrl);

        contextSource.setUserDn(ldapConfig.getAccessUser());
        contextSource.setPassword(ldapConfig.getAccessPassword());
        contextSource.setReferral("follow");

        try {
            // The base DN becomes the root of the user search, and a failure here returns null,
            // which the caller treats as a failed login.
            contextSource.setBase(ldapConfig.getBaseDn());
        } catch (Exception e) {
            log.warn("Ldap base DN is not configured properly, authentication failed");
            log.debug("[createContextSource] stack trace:", e);
            return null;
        }

        Map<String, Object> envProps = new HashMap<>();

        envProps.put(CONNECT_TIMEOUT, String.valueOf(aaaProperties.getLdapConnectTimeout()));
        envProps.put(READ_TIMEOUT, String.valueOf(aaaProperties.getLdapReadTimeout()));

        // For LDAPS the socket factory is replaced only when skipCertCheck is TRUE. START_TLS
        // always gets a strategy that upgrades the plain connection before binding, and its socket
        // factory and host name verifier are replaced when skipCertCheck is TRUE.
        if (ldapConfig.getSecurity() == LDAPSecurity.LDAPS && Boolean.TRUE.equals(ldapConfig.getSkipCertCheck())) {
            envProps.put(SOCKET_FACTORY, SslNoOpSslSocketFactory.class.getName());
        } else if (ldapConfig.getSecurity() == LDAPSecurity.START_TLS) {
            DefaultTlsDirContextAuthenticationStrategy authStrategy = new DefaultTlsDirContextAuthenticationStrategy();

            if (Boolean.TRUE.equals(ldapConfig.getSkipCertCheck())) {
                SSLSocketFactory sslSocketFactory = (SSLSocketFactory) TlsNoOpSslSocketFactory.getDefault();
                authStrategy.setSslSocketFactory(sslSocketFactory);
                authStrategy.setHostnameVerifier(NoOpHostNameVerifier.INSTANCE);
            }

            contextSource.setAuthenticationStrategy(authStrategy);
        }

        contextSource.setBaseEnvironmentProperties(envProps);
        // The context source is built outside the container, so afterPropertiesSet must run last
        // to apply the url, credentials, base and environment set above.
        contextSource.afterPropertiesSet();

        return contextSource;
    }

    @Override
    public void accounting(@NonNull AccountingType type, @NonNull String username, final String sessionId, AAAProvider provider, long sessionDuration) throws AccountingException {

    }

    @Override
    public AuthenticationType getAuthenticationType() {
        return AuthenticationType.LDAP;
    }
}
