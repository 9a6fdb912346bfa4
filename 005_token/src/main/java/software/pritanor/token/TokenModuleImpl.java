/*
 * Holds the factory and the validator given through the builder, which throws if either is null,
 * and hands them out unchanged.
 */
package software.pritanor.token;

import lombok.Builder;
import lombok.NonNull;
import lombok.ToString;

@Builder
@ToString
class TokenModuleImpl implements TokenModule {

    @NonNull private final TokenFactory tokenFactory;
    @NonNull private final TokenValidator tokenValidator;

    @Override
    public TokenFactory getTokenFactory() {
        return tokenFactory;
    }

    @Override
    public TokenValidator getValidator() {
        return tokenValidator;
    }

}
