/*
 * Spring configuration that builds the AAA service and its local, RADIUS and LDAP providers from
 * the bound properties, the event publisher and the storage. It registers all three providers in
 * the composite service.
 */
package software.pritanor.dravevan.common.aaa.impl;

import lombok.NonNull;
import lombok.RequiredArgsConstructor;

import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.security.crypto.argon2.Argon2PasswordEncoder;
import org.springframework.security.crypto.password.PasswordEncoder;

import software.pritanor.dravevan.common.aaa.spi.AAAService;
import software.pritanor.dravevan.common.aaa.spi.AAAStorage;

@Configuration
@EnableConfigurationProperties(AAAProperties.class)
@RequiredArgsConstructor
public class CommonAAAAutoConfiguration {

    @NonNull
    private final AAAProperties properties;
    @NonNull
    private final ApplicationEventPublisher eventPublisher;
    @NonNull
    private final AAAStorage aaaStorage;

    /**
     * This field is not a constructor argument because it is initialised here, and stored local
     * passwords must be in the form this Argon2 encoder checks.
     */
    @NonNull
    private final PasswordEncoder passwordEncoder = new Argon2PasswordEncoder();

    @Bean
    AAAService defaultAAAHandlerComposite() {
        // Calls to the provider bean methods from here go through the configuration proxy, so the
        // service receives the same singleton provider beans that the context exposes.
        AAAServiceImpl aaaService = new AAAServiceImpl(this.eventPublisher, this.aaaStorage);
        aaaService.addAAAProvider(localAAAProvider());
        aaaService.addAAAProvider(radiusAAAProvider());
        aaaService.addAAAProvider(ldapAAAProvider());
        return aaaService;
    }

    @Bean
    LocalAAAProvider localAAAProvider() {
        return new LocalAAAProvider(aaaStorage, passwordEncoder);
    }

    @Bean
    RadiusAAAProvider radiusAAAProvider() {
        return new RadiusAAAProvider(properties, eventPublisher, aaaStorage);
    }

    @Bean
    LDAPAAAProvider ldapAAAProvider() {
        return new LDAPAAAProvider(properties, aaaStorage);
    }
}
