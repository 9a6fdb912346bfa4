/*
 * Named type with an integer id that exposes its values and their valid subset.
 */
package software.pritanor.common.domain.definition;

import com.google.common.collect.ImmutableSet;

import java.util.Set;

public interface DefinitionType<E> extends HasInternalId<Integer>, HasName {

	Set<E> getValues();

	// Values with id 0 are not considered valid
	default Set<E> getValidValues() {
		// Each value is cast to DefinitionType, so values of any other type throw
		// ClassCastException; the result is immutable.
		return getValues().stream().filter(value -> ((DefinitionType<?>) value).getId() != 0).collect(ImmutableSet.toImmutableSet());
	}
}
