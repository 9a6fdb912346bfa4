/*
 * Creates and checks HMAC-SHA256 signed JWTs whose only claim is a fixed issuer, and pairs each
 * raw token with the secret that signed it. The no-argument generateToken draws a fresh
 * 50-character secret from the shared SecureRandom, while the other factory methods take the
 * secret from the caller. validate rebuilds the algorithm from the token's own secret, so tokens
 * from generateToken or createFrom can be checked later.
 */
package software.pritanor.token;

import com.auth0.jwt.JWT;
import com.auth0.jwt.algorithms.Algorithm;
import com.auth0.jwt.exceptions.JWTCreationException;
import com.auth0.jwt.exceptions.JWTVerificationException;

import java.security.SecureRandom;

import lombok.extern.slf4j.Slf4j;

@Slf4j
class JwtAdapter implements TokenFactory, TokenValidator {

    /**
     * These are the 67 characters a secret may contain, and each position is drawn from them with
     * equal chance.
     */
    private static final char[] CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890!+=.,".toCharArray();

    private final SecureRandom secureRandom;

    JwtAdapter() {
        this.secureRandom = new SecureRandom();
    }

    @Override
    public Token generateToken() throws TokenException {
        log.debug("Generating new token using HMAC256 and auto-generated secret");

        final String issuer = "auth0";

        try {
            // A new secret is drawn on every call and is returned inside the token, since nothing
            // else keeps it.
            final String secret = generateSecret(50);
            final String token = JWT.create()
                    .withIssuer(issuer)
                    .sign(Algorithm.HMAC256(secret));

            return JwtToken.builder()
                    .rawToken(token)
                    .secret(secret)
                    .build();
        } catch (JWTCreationException e) {
            log.debug("Failed to generate token", e);
            // Creation failure is rethrown as the checked TokenException, which keeps the
            // library's exception type away from callers.
            throw new TokenException("Failed to generate token", e);
        }
    }

    @Override
    public Token generateToken(final String secret) throws TokenException {
        log.debug("Generating new token using HMAC256 with custom secret ('{}' chars)", secret.length());

        final String issuer = "auth0";

        try {
            final String token = JWT.create()
                    .withIssuer(issuer)
                    .sign(Algorithm.HMAC256(secret));

            return JwtToken.builder()
                    .rawToken(token)
                    .secret(secret)
                    .build();
        } catch (JWTCreationException e) {
            log.debug("Failed to generate token", e);
            throw new TokenException("Failed to generate token", e);
        }
    }

    @Override
    public Token createFrom(final String rawToken, final String secret) {
        log.debug("Creating token from given raw token ('{}' chars) and secret ('{}' chars)", rawToken.length(), secret.length());
        // Nothing is signed or verified here; a mismatched pair only shows up when validate is
        // called.
        return JwtToken.builder()
                .rawToken(rawToken)
                .secret(secret)
                .build();
    }

    @Override
    public boolean validate(final Token token) {
        final String issuer = "auth0";

        log.debug("Verifying token");
        try {

            final Algorithm algorithm = Algorithm.HMAC256(token.getSecret());

            // This passes only if the signature matches the token's secret and the issuer claim
            // equals the fixed issuer.
            JWT.require(algorithm)
                    .withIssuer(issuer)
                    .build()
                    .verify(token.getRawToken());

            return true;
        } catch (JWTVerificationException e) {
            // A malformed token, a bad signature or a wrong issuer yields false instead of an
            // exception.
            log.warn("Failed to verify token. '{}'", e.getMessage());
            return false;
        }
    }

    private String generateSecret(final int len) {
        final StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            // nextInt(CHARS.length) returns 0 to 66, always a valid index, so a len of 50 gives 50
            // characters.
            sb.append(CHARS[secureRandom.nextInt(CHARS.length)]);
        }

        return sb.toString();
    }

}
