/*
 * Exposes a UUID public id, with static helpers that read it null-safely and turn collections of
 * models into id lists or UUID-keyed maps.
 */
package software.pritanor.common.domain.definition;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

import lombok.NonNull;

public interface HasPublicId {

	UUID getUuid();

	static UUID getId(@Nullable final HasPublicId referredParent) {
		return referredParent == null ? null : referredParent.getUuid();
	}

	static UUID getIdOr(@Nullable final HasPublicId referredParent, @NonNull final UUID fallbackValue) {
		final UUID uuid = getId(referredParent);
		return uuid == null ? fallbackValue : uuid;
	}

	/**
	 * The list keeps the collection's order and any repeated UUIDs.
	 */
	static <T extends HasPublicId> List<UUID> toPublicIds(@NonNull Collection<T> models) {
		return models.stream()
				.map(HasPublicId::getUuid)
				.collect(Collectors.toList());
	}

	/**
	 * Keeps iteration order; on duplicate UUIDs the later model replaces the earlier one, so for
	 * [a, b] sharing a UUID the entry holds b at a's position.
	 */
	static <T extends HasPublicId> Map<UUID, T> mapPublicId2Identity(@NonNull Collection<T> models) {
		return models.stream()
				.collect(Collectors.toMap(HasPublicId::getUuid, Function.identity(), (r1, r2) -> r2, LinkedHashMap::new));
	}
}
