/*
 * The Spring bean method builds the TokenModule from one JwtAdapter, which serves as both factory
 * and validator, so both share its SecureRandom.
 */
package software.pritanor.token;

import org.springframework.context.annotation.Bean;

public class TokenModuleConfiguration {

    @Bean
    public TokenModule tokenModule() {
        final JwtAdapter jwtAdapter = new JwtAdapter();

        return TokenModuleImpl.builder()
                .tokenFactory(jwtAdapter)
                .tokenValidator(jwtAdapter)
                .build();
    }

}
