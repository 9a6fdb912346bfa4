/*
 * A read-only view of a token string and the secret that verifies it.
 */
package software.pritanor.token;

public interface Token {

    String getRawToken();

    String getSecret();

}
