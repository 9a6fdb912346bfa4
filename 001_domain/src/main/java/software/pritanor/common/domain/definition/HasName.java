/*
 * Names an object; @JsonValue makes Jackson serialize it as just that name.
 */
package software.pritanor.common.domain.definition;

import com.fasterxml.jackson.annotation.JsonValue;

public interface HasName {

	@JsonValue
	String getName();
}
