/*
 * Builds the token module directly, without Spring, and checks that a token validates only when it
 * is rebuilt from its raw form with the secret it was generated with, and only while that raw form
 * is unchanged.
 */
package software.pritanor.token;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class TokenTest {

    /**
     * The factory and the validator come from the same module instance, so both work with the same
     * module configuration.
     */
    private final TokenModule module = new TokenModuleConfiguration().tokenModule();
    private final TokenFactory factory = module.getTokenFactory();
    private final TokenValidator validator = module.getValidator();

    @Test
    void generatedTokensValidateOnlyWithTheirSecretAndUnchanged() throws TokenException {
        final Token own = factory.generateToken();
        assertTrue(validator.validate(own));
        // Rebuilding a token from its raw string and its secret must give a token that validates
        // just like the original.
        assertTrue(validator.validate(factory.createFrom(own.getRawToken(), own.getSecret())));

        final Token token = factory.generateToken("a shared secret");
        assertEquals("a shared secret", token.getSecret());
        assertTrue(validator.validate(factory.createFrom(token.getRawToken(), "a shared secret")));
        assertFalse(validator.validate(factory.createFrom(token.getRawToken(), "another secret")));
        // The shared secret fails on a token generated with another secret, so the secret is bound
        // to the token and not only checked for presence.
        assertFalse(validator.validate(factory.createFrom(own.getRawToken(), "a shared secret")));

        final String raw = token.getRawToken();
        // The signature starts right after the last '.', which assumes the raw token has a dot and
        // at least one character after it.
        final int signature = raw.lastIndexOf('.') + 1;
        // Any first character becomes 'A', and 'A' becomes 'B', so the altered string always
        // differs from the original in exactly one place.
        final String changed = raw.substring(0, signature) + (raw.charAt(signature) == 'A' ? 'B' : 'A') + raw.substring(signature + 1);
        assertFalse(validator.validate(factory.createFrom(changed, "a shared secret")));
    }
}
