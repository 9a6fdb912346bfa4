/*
 * Exposes a numeric internal id that is hidden from JSON, with static helpers that read it
 * null-safely from a possibly absent parent.
 */
package software.pritanor.common.domain.definition;

import com.fasterxml.jackson.annotation.JsonIgnore;

import javax.annotation.Nullable;

import lombok.NonNull;

public interface HasInternalId<T extends Number> {

	@JsonIgnore
	T getId();

	static <T extends Number> T getId(@Nullable final HasInternalId<T> referredParent) {
		return referredParent == null ? null : referredParent.getId();
	}

	static <T extends Number> T getIdOr(@Nullable final HasInternalId<T> referredParent, @NonNull final T fallbackValue) {
		final T id = getId(referredParent);
		// Also falls back when the parent exists but its id is null.
		return id == null ? fallbackValue : id;
	}
}
