/*
 * A Spring Boot application that supplies in-memory AAA storage holding one admin account and
 * imports the token module. On startup a runner logs in with the two command-line arguments. It
 * then generates and validates a token, logs out, and prints whatever accounting record the
 * storage holds for that session. An event listener prints each authentication event that is
 * published along the way.
 */
package software.pritanor.example;

import java.util.List;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.ApplicationRunner;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Import;
import org.springframework.context.event.EventListener;
import org.springframework.security.crypto.argon2.Argon2PasswordEncoder;

import software.pritanor.dravevan.common.aaa.spi.AAAService;
import software.pritanor.dravevan.common.aaa.spi.AAAStorage;
import software.pritanor.dravevan.common.aaa.spi.data.Account;
import software.pritanor.dravevan.common.aaa.spi.data.AuthenticationType;
import software.pritanor.dravevan.common.aaa.spi.data.Role;
import software.pritanor.dravevan.common.aaa.spi.event.AbstractUserAuthenticationEvent;
import software.pritanor.token.Token;
import software.pritanor.token.TokenModule;
import software.pritanor.token.TokenModuleConfiguration;

/**
 * The host's part: an AAAStorage bean and the token module; Spring Boot finds the AAA auto-configuration.
 * Run with {@code <username> <password>}.
 */
@SpringBootApplication
@Import(TokenModuleConfiguration.class)
public class ExampleApplication {

    public static void main(final String[] args) {
        SpringApplication.run(ExampleApplication.class, args);
    }

    @Bean
    AAAStorage aaaStorage(@Value("${example.admin-password}") final String adminPassword) {
        // The admin password from the property is hashed once at startup with the default Argon2
        // settings, so the storage holds only the hash, and the account is marked as a local
        // account.
        return new InMemoryAAAStorage(new Account("admin", new Argon2PasswordEncoder().encode(adminPassword), Role.ADMINISTRATOR, AuthenticationType.LOCAL));
    }

    @EventListener
    public void onAuthenticationEvent(final AbstractUserAuthenticationEvent event) {
        // Prints each event's toString, and the application test matches against this text.
        System.out.println("Event: " + event);
    }

    @Bean
    ApplicationRunner loginRunner(final AAAService aaaService, final TokenModule tokenModule, final AAAStorage aaaStorage) {
        // Spring Boot calls the runner once after the context has started, on every application
        // start.
        return arguments -> {
            final List<String> args = arguments.getNonOptionArgs();
            // Non-option arguments leave out "--name=value" options; any count other than two
            // prints the usage line and stops before a login is attempted.
            if (args.size() != 2) {
                System.out.println("Usage: <username> <password>");
                return;
            }
            final String username = args.get(0);
            // A random session id ties together the login, the logout and the later accounting
            // lookup.
            final String sessionId = UUID.randomUUID().toString();
            final long start = System.currentTimeMillis();

            // The client address is fixed to loopback because the example has no real remote
            // client.
            final boolean loggedIn = aaaService.login(username, args.get(1), sessionId, "127.0.0.1");
            System.out.println("Login of '" + username + "': " + (loggedIn ? "successful" : "failed"));
            if (!loggedIn) {
                return;
            }

            // The token is generated independently of the login; it only shows that the module
            // works inside the application.
            final Token token = tokenModule.getTokenFactory().generateToken();
            System.out.println("Token validates: " + tokenModule.getValidator().validate(token));

            // The session length is whole seconds by integer division, so 1999 ms gives 1 and 999
            // ms gives 0; the final false is the value the test expects to see printed as
            // sessionExpired=false.
            aaaService.logout(username, sessionId, (System.currentTimeMillis() - start) / 1000, false);
            // Prints "null" if no record was saved for this session id.
            System.out.println("Accounting: " + aaaStorage.findBySessionId(sessionId));
        };
    }
}
