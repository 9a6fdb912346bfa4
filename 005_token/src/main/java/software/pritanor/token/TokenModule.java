/*
 * The entry point that exposes the factory and the validator as one unit.
 */
package software.pritanor.token;

public interface TokenModule {

    TokenFactory getTokenFactory();
    TokenValidator getValidator();

}
