/*
 * Ways to get a Token: sign with a random or given secret, or wrap an existing raw token.
 */
package software.pritanor.token;

import lombok.NonNull;

public interface TokenFactory {

    Token generateToken() throws TokenException;

    Token generateToken(@NonNull final String secret) throws TokenException;

    Token createFrom(@NonNull final String rawToken, @NonNull final String secret);

}
