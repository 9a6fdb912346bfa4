/*
 * Starts one in-memory directory for the whole class on loopback, with two listeners on ports
 * chosen at start: a plain one that can upgrade with StartTLS and an LDAPS one, both serving a
 * self-signed certificate. The directory holds the base entry, a people unit and the user carol
 * with password ldap-pass, and it accepts a separate access bind. Each test runs the AAA context
 * against a Storage whose only account is carol, marked for LDAP, and switches the stored LDAP
 * config to vary the search base, the filter, the security mode and the enabled flag.
 */
package software.pritanor.dravevan.common.aaa.impl;

import static org.assertj.core.api.Assertions.assertThat;
import static software.pritanor.dravevan.common.aaa.impl.AAATestSupport.IP;
import static software.pritanor.dravevan.common.aaa.impl.AAATestSupport.SESSION;

import java.io.File;
import java.net.InetAddress;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.listener.SelfSignedCertificateGenerator;
import com.unboundid.util.ObjectPair;
import com.unboundid.util.ssl.KeyStoreKeyManager;
import com.unboundid.util.ssl.SSLUtil;

import software.pritanor.dravevan.common.aaa.impl.AAATestSupport.Storage;
import software.pritanor.dravevan.common.aaa.spi.AAAService;
import software.pritanor.dravevan.common.aaa.spi.data.Account;
import software.pritanor.dravevan.common.aaa.spi.data.AuthenticationType;
import software.pritanor.dravevan.common.aaa.spi.data.LDAPConfig;
import software.pritanor.dravevan.common.aaa.spi.data.LDAPSecurity;
import software.pritanor.dravevan.common.aaa.spi.data.Role;

/**
 * Against UnboundID's in-memory directory on loopback, with a self-signed certificate for LDAPS and StartTLS.
 */
class LdapLoginTest {

    private static final String ACCESS_USER = "cn=access,dc=example,dc=com";
    private static final String PEOPLE = "ou=people,dc=example,dc=com";

    private static InMemoryDirectoryServer directory;

    /**
     * carol has no local hash, so any successful login in these tests can only come from a bind
     * against the directory.
     */
    private final Storage storage = new Storage().with(new Account("carol", null, Role.READ_ONLY, AuthenticationType.LDAP));

    @BeforeAll
    static void startDirectory() throws Exception {
        // A temporary JKS keystore with a self-signed certificate and its password; a client that
        // verifies the chain would refuse it, so the TLS logins below pass only because the
        // certificate check is skipped.
        final ObjectPair<File, char[]> keyStore = SelfSignedCertificateGenerator.generateTemporarySelfSignedCertificate("test", "JKS");
        final SSLUtil serverSsl = new SSLUtil(new KeyStoreKeyManager(keyStore.getFirst(), keyStore.getSecond(), "JKS", null), null);
        final InetAddress loopback = InetAddress.getLoopbackAddress();

        final InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=example,dc=com");
        // These credentials exist only in the server configuration and not as an entry, so the
        // access account can bind without being found by any search.
        config.addAdditionalBindCredentials(ACCESS_USER, "access-pass");
        // Port 0 lets the system pick free ports, which config reads back by listener name. The
        // client socket factory given to the plain listener is what it uses to answer a StartTLS
        // request.
        config.setListenerConfigs(
                InMemoryListenerConfig.createLDAPConfig("ldap", loopback, 0, serverSsl.createSSLSocketFactory()),
                InMemoryListenerConfig.createLDAPSConfig("ldaps", loopback, 0, serverSsl.createSSLServerSocketFactory(), null));
        directory = new InMemoryDirectoryServer(config);
        // Parents are added before children, since each entry needs its parent to exist; all
        // entries are in place before the listeners start.
        directory.add("dn: dc=example,dc=com", "objectClass: domain", "dc: example");
        directory.add("dn: " + PEOPLE, "objectClass: organizationalUnit", "ou: people");
        directory.add("dn: uid=carol," + PEOPLE, "objectClass: inetOrgPerson", "uid: carol", "cn: Carol", "sn: C", "userPassword: ldap-pass");
        directory.startListening();
    }

    @AfterAll
    static void stopDirectory() {
        // Passing true also closes any client connections that are still open.
        directory.shutDown(true);
    }

    private static LDAPConfig config(final boolean enabled, final LDAPSecurity security, final String baseDn, final String filter) {
        // Only LDAPS uses the LDAPS listener; NONE and START_TLS both connect to the plain one,
        // since StartTLS begins unencrypted and upgrades on the same connection.
        final int port = directory.getListenPort(security == LDAPSecurity.LDAPS ? "ldaps" : "ldap");
        return new LDAPConfig(enabled, "localhost", port, ACCESS_USER, "access-pass", security, true, baseDn, "uid", filter);
    }

    @Test
    void plainLdapBindsTheUserFoundUnderTheBaseDnWhenConfigured() {
        // The config is replaced between logins inside one running context, so each login below
        // uses the config set just before it.
        AAATestSupport.runner(storage).run(context -> {
            final AAAService service = context.getBean(AAAService.class);

            storage.ldapConfig = config(true, LDAPSecurity.NONE, PEOPLE, "objectClass=inetOrgPerson");
            assertThat(service.login("carol", "ldap-pass", SESSION, IP)).isTrue();
            assertThat(service.login("carol", "wrong", SESSION, IP)).isFalse();

            // The filter does not match carol's object class, so no entry is found and the login
            // fails even with the right password.
            storage.ldapConfig = config(true, LDAPSecurity.NONE, PEOPLE, "objectClass=groupOfNames");
            assertThat(service.login("carol", "ldap-pass", SESSION, IP)).isFalse();

            // A base that is not valid DN syntax makes login return false instead of throwing.
            storage.ldapConfig = config(true, LDAPSecurity.NONE, "not a dn", null);
            assertThat(service.login("carol", "ldap-pass", SESSION, IP)).isFalse();

            // A blank base fails the same way.
            storage.ldapConfig = config(true, LDAPSecurity.NONE, " ", null);
            assertThat(service.login("carol", "ldap-pass", SESSION, IP)).isFalse();
        });
    }

    @Test
    void ldapsAndStartTlsSkipTheCertificateCheck() {
        AAATestSupport.runner(storage).run(context -> {
            final AAAService service = context.getBean(AAAService.class);

            storage.ldapConfig = config(true, LDAPSecurity.LDAPS, PEOPLE, null);
            assertThat(service.login("carol", "ldap-pass", SESSION, IP)).isTrue();

            // START_TLS connects to the plain port from config and upgrades the connection before
            // binding.
            storage.ldapConfig = config(true, LDAPSecurity.START_TLS, PEOPLE, null);
            assertThat(service.login("carol", "ldap-pass", SESSION, IP)).isTrue();
        });
    }

    @Test
    void disabledConfigFailsLoginButPassesTheConnectionTest() {
        // Set before the context starts, unlike the other tests, so the disabled config is already
        // in place for the first call.
        storage.ldapConfig = config(false, LDAPSecurity.NONE, PEOPLE, null);
        AAATestSupport.runner(storage).run(context -> {
            assertThat(context.getBean(AAAService.class).login("carol", "ldap-pass", SESSION, IP)).isFalse();
            // With its last argument true, the provider call is expected to succeed although the
            // same disabled config made the service's login fail just above.
            assertThat(context.getBean(LDAPAAAProvider.class).authentication("carol", "ldap-pass", true)).isTrue();
        });
    }
}
