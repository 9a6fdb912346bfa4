/*
 * Starts a fresh TinyRadius server on loopback before each test, on free ports for authentication
 * and accounting, which knows only bob with radius-pass and keeps every accounting request it
 * receives. The tests point the stored RADIUS config at that server to check each authentication
 * protocol, a port with no server behind it, a disabled config, and the start and stop accounting
 * packets sent around a local login and logout.
 */
package software.pritanor.dravevan.common.aaa.impl;

import static org.assertj.core.api.Assertions.assertThat;
import static software.pritanor.dravevan.common.aaa.impl.AAATestSupport.IP;
import static software.pritanor.dravevan.common.aaa.impl.AAATestSupport.SESSION;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.security.crypto.argon2.Argon2PasswordEncoder;
import org.tinyradius.packet.AccountingRequest;
import org.tinyradius.packet.RadiusPacket;
import org.tinyradius.util.RadiusException;
import org.tinyradius.util.RadiusServer;

import software.pritanor.dravevan.common.aaa.impl.AAATestSupport.Events;
import software.pritanor.dravevan.common.aaa.impl.AAATestSupport.Storage;
import software.pritanor.dravevan.common.aaa.spi.AAAService;
import software.pritanor.dravevan.common.aaa.spi.data.Account;
import software.pritanor.dravevan.common.aaa.spi.data.AuthenticationType;
import software.pritanor.dravevan.common.aaa.spi.data.RadiusAuthProtocol;
import software.pritanor.dravevan.common.aaa.spi.data.RadiusConfig;
import software.pritanor.dravevan.common.aaa.spi.data.Role;
import software.pritanor.dravevan.common.aaa.spi.event.RadiusUnreachableEvent;
import software.pritanor.dravevan.common.aaa.spi.event.UserLoginFailedEvent;

/**
 * Against TinyRadius's own server on loopback, answering from the users below.
 */
class RadiusLoginTest {

    private static final String SECRET = "shared-secret";

    /**
     * Uses one shared secret for every client; the password lookup returns null for anyone but
     * bob, so any other user is refused.
     */
    static final class Peer extends RadiusServer {
        final Map<String, String> passwords = Map.of("bob", "radius-pass");
        final List<AccountingRequest> accounting = new CopyOnWriteArrayList<>();

        Peer() throws SocketException {
            setListenAddress(InetAddress.getLoopbackAddress());
            setAuthPort(freePort());
            setAcctPort(freePort());
            // Fetching both sockets here binds them at once, so the ports chosen by freePort are
            // held before start runs and before a test reads them.
            getAuthSocket();
            getAcctSocket();
        }

        @Override
        public String getSharedSecret(final InetSocketAddress client) {
            return SECRET;
        }

        @Override
        public String getUserPassword(final String userName) {
            return passwords.get(userName);
        }

        @Override
        public RadiusPacket accountingRequestReceived(final AccountingRequest request, final InetSocketAddress client) throws RadiusException {
            // Recorded before the default handling builds the reply, so the list keeps the order
            // in which requests arrive.
            accounting.add(request);
            return super.accountingRequestReceived(request, client);
        }
    }

    private final Storage storage = new Storage()
            .with(new Account("bob", null, Role.OPERATOR, AuthenticationType.RADIUS))
            .with(new Account("alice", new Argon2PasswordEncoder().encode("s3cret"), Role.ADMINISTRATOR, AuthenticationType.LOCAL));
    private Peer peer;

    @BeforeEach
    void startPeer() throws SocketException {
        peer = new Peer();
        // Starts both listeners, authentication and accounting.
        peer.start(true, true);
    }

    @AfterEach
    void stopPeer() {
        peer.stop();
    }

    private RadiusConfig config(final boolean enabled, final int authPort, final RadiusAuthProtocol protocol) {
        // The accounting port is always the peer's real one and only the authentication port
        // varies, so a test can leave authentication unanswered while accounting still works.
        return new RadiusConfig(enabled, "127.0.0.1", SECRET, authPort, protocol, peer.getAcctPort());
    }

    @Test
    void papAndChapAreCheckedByTheServer() {
        AAATestSupport.runner(storage).run(context -> {
            final AAAService service = context.getBean(AAAService.class);

            // Each protocol must accept the right password and refuse a wrong one; the protocol
            // name labels any failed assertion.
            for (RadiusAuthProtocol protocol : RadiusAuthProtocol.values()) {
                storage.radiusConfig = config(true, peer.getAuthPort(), protocol);
                assertThat(service.login("bob", "radius-pass", SESSION, IP)).as(protocol.name()).isTrue();
                assertThat(service.login("bob", "wrong", SESSION, IP)).as(protocol.name()).isFalse();
            }
            // The record stored under SESSION comes from the last successful bob login, since
            // failed logins do not save one.
            assertThat(storage.findBySessionId(SESSION).getAuthenticatedBy()).isEqualTo(AuthenticationType.RADIUS);
        });
    }

    @Test
    void noAnswerOrDisabledConfigFails() throws SocketException {
        // freePort closes its socket before returning, so nothing listens on this port and
        // requests sent there get no answer.
        final int silentPort = freePort();
        AAATestSupport.runner(storage).run(context -> {
            final AAAService service = context.getBean(AAAService.class);
            final Events events = context.getBean(Events.class);

            storage.radiusConfig = config(true, silentPort, RadiusAuthProtocol.PAP);
            assertThat(service.login("bob", "radius-pass", SESSION, IP)).isFalse();
            // The single unanswered login raises one unreachable event.
            assertThat(events.of(RadiusUnreachableEvent.class)).hasSize(1);

            // With the config disabled, the login fails without an unreachable event: failures
            // rise to two while the unreachable count stays at one.
            storage.radiusConfig = config(false, peer.getAuthPort(), RadiusAuthProtocol.PAP);
            assertThat(service.login("bob", "radius-pass", SESSION, IP)).isFalse();
            assertThat(events.of(UserLoginFailedEvent.class)).hasSize(2);
            assertThat(events.of(RadiusUnreachableEvent.class)).hasSize(1);
        });
    }

    @Test
    void loginSendsStartAndLogoutSendsStop() {
        // Set before the context starts, so accounting is configured from the first login on.
        storage.radiusConfig = config(true, peer.getAuthPort(), RadiusAuthProtocol.PAP);
        AAATestSupport.runner(storage).run(context -> {
            final AAAService service = context.getBean(AAAService.class);

            assertThat(service.login("alice", "s3cret", SESSION, IP)).isTrue();
            service.logout("alice", SESSION, 42, false);

            // Exactly two requests: a start sent on login and a stop sent on logout.
            assertThat(peer.accounting).hasSize(2);
            final AccountingRequest start = peer.accounting.get(0), stop = peer.accounting.get(1);
            assertThat(start.getAcctStatusType()).isEqualTo(AccountingRequest.ACCT_STATUS_TYPE_START);
            assertThat(start.getUserName()).isEqualTo("alice");
            assertThat(start.getAttributeValue("Acct-Session-Id")).isEqualTo(SESSION);
            // The value is Local because alice's password was checked locally, even though the
            // RADIUS config is enabled.
            assertThat(start.getAttributeValue("Acct-Authentic")).isEqualTo("Local");
            assertThat(stop.getAcctStatusType()).isEqualTo(AccountingRequest.ACCT_STATUS_TYPE_STOP);
            // The 42 passed to logout arrives as the attribute text "42".
            assertThat(stop.getAttributeValue("Acct-Session-Time")).isEqualTo("42");
        });
    }

    private static int freePort() throws SocketException {
        // Binding port 0 asks the system for a free UDP port; the socket closes at the end of the
        // try, so the number is free again when returned but not reserved.
        try (DatagramSocket socket = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            return socket.getLocalPort();
        }
    }
}
