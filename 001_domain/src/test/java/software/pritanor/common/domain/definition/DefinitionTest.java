/*
 * Exercises the defaults of the definition interfaces through small local types: an enum with ids
 * 0 to 2, a model that carries a possibly null UUID, and a holder whose internal id is always 7
 * and whose level is always HIGH. The tests check which enum values count as valid, the
 * null-tolerant id lookups with their fallbacks, how UUID lists and maps treat order and
 * duplicates, and what Jackson writes for a holder.
 */
package software.pritanor.common.domain.definition;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.ObjectMapper;

class DefinitionTest {

    /**
     * UNKNOWN carries id 0, which is the value the first test expects getValidValues to leave out,
     * so LOW and HIGH remain.
     */
    enum Level implements DefinitionType<Level> {
        UNKNOWN(0), LOW(1), HIGH(2);

        private final int id;

        Level(final int id) {
            this.id = id;
        }

        @Override
        public Integer getId() {
            return id;
        }

        @Override
        public String getName() {
            // Lowercases the constant name, so HIGH becomes "high", the exact text the JSON test
            // expects to be written.
            return name().toLowerCase();
        }

        @Override
        public Set<Level> getValues() {
            return EnumSet.allOf(Level.class);
        }
    }

    static final class Ref implements HasPublicId {
        final UUID uuid;

        Ref(final UUID uuid) {
            this.uuid = uuid;
        }

        @Override
        public UUID getUuid() {
            return uuid;
        }
    }

    /**
     * Both getters return constants, so the id and JSON tests can compare against the literals 7
     * and "high".
     */
    public static final class Holder implements HasInternalId<Long> {
        @Override
        public Long getId() {
            return 7L;
        }

        public Level getLevel() {
            return Level.HIGH;
        }
    }

    @Test
    void validValuesLeaveOutIdZeroAndAreImmutable() {
        final Set<Level> valid = Level.LOW.getValidValues();

        assertEquals(EnumSet.of(Level.LOW, Level.HIGH), valid);
        // The returned set refuses changes: adding even a value that is left out throws instead of
        // widening the set.
        assertThrows(UnsupportedOperationException.class, () -> valid.add(Level.UNKNOWN));
    }

    @Test
    void idsOfPossiblyNullParentsFallBack() {
        // A lambda whose id is null, so getIdOr is shown to fall back both for a null parent and
        // for a parent that has no id.
        final HasInternalId<Long> noId = () -> null;
        final UUID uuid = UUID.randomUUID(), fallback = UUID.randomUUID();

        assertNull(HasInternalId.getId(null));
        assertEquals(5L, HasInternalId.getIdOr(null, 5L));
        assertEquals(5L, HasInternalId.getIdOr(noId, 5L));
        assertEquals(7L, HasInternalId.getIdOr(new Holder(), 5L));

        assertNull(HasPublicId.getId(null));
        assertEquals(fallback, HasPublicId.getIdOr(null, fallback));
        // A model with a null UUID falls back the same way a null model does.
        assertEquals(fallback, HasPublicId.getIdOr(new Ref(null), fallback));
        assertEquals(uuid, HasPublicId.getIdOr(new Ref(uuid), fallback));
    }

    @Test
    void publicIdsKeepOrderAndTheLaterModelWins() {
        final UUID a = UUID.randomUUID(), b = UUID.randomUUID();
        final Ref first = new Ref(a), second = new Ref(b), again = new Ref(a);

        // Order and duplicates are kept: three models give three ids, a then b then a again.
        assertEquals(List.of(a, b, a), HasPublicId.toPublicIds(List.of(first, second, again)));

        // The same three models, with a appearing twice, collapse to two map entries.
        final Map<UUID, Ref> map = HasPublicId.mapPublicId2Identity(List.of(first, second, again));
        // Keys stay in first-seen order, a then b, so the repeated a does not move its key to the
        // end.
        assertEquals(List.of(a, b), List.copyOf(map.keySet()));
        // The value under a is the later model, again, which replaced first without changing the
        // key order.
        assertEquals(List.of(again, second), List.copyOf(map.values()));
    }

    @Test
    void jsonWritesNamesBareAndLeavesOutInternalIds() throws Exception {
        // Only the level is written, as its bare lowercase name; the id 7 from getId does not
        // appear in the JSON.
        assertEquals("{\"level\":\"high\"}", new ObjectMapper().writeValueAsString(new Holder()));
    }
}
