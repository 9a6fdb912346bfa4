/*
 * An immutable pair of a raw JWT and its secret; the builder rejects null for either field.
 */
package software.pritanor.token;

import lombok.Builder;
import lombok.Getter;
import lombok.NonNull;
import lombok.ToString;

@Getter
@Builder
@ToString
class JwtToken implements Token {

    @NonNull private final String rawToken;
    @NonNull private final String secret;

}
