/*
 * Reports as a plain boolean whether a Token is valid.
 */
package software.pritanor.token;

public interface TokenValidator {

    boolean validate(final Token token);

}
