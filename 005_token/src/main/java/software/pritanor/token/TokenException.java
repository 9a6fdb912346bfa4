/*
 * A checked failure raised when token creation fails; its constructor is package-private.
 */
package software.pritanor.token;

public class TokenException extends Exception {

    TokenException(final String message, final Throwable cause) {
        super(message, cause);
    }

}
