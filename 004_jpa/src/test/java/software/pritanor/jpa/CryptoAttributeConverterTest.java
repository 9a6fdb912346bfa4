/*
 * Checks the converter's static password setup, then makes a round trip through Hibernate with an
 * in-memory H2 database. The Note entity's content column goes through the converter, so it is
 * written encrypted and read back as plain text.
 */
package software.pritanor.jpa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import javax.persistence.Convert;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;
import org.junit.jupiter.api.Test;

class CryptoAttributeConverterTest {

    /**
     * The entity name is also the table name that the native query below reads.
     */
    @Entity(name = "Note")
    public static class Note {
        @Id
        @GeneratedValue
        Long id;

        @Convert(converter = CryptoAttributeConverter.class)
        String content;
    }

    /**
     * One test, because the converter's cryptor is static: the order of the steps matters.
     */
    @Test
    void refusesUntilOnePasswordIsSetThenStoresEncrypted() {
        final CryptoAttributeConverter converter = new CryptoAttributeConverter();
        // Before any password is set, converting a value throws IllegalStateException.
        assertThrows(IllegalStateException.class, () -> converter.convertToDatabaseColumn("plain"));
        // An empty password is refused and does not count as set, since the next call with a real
        // password succeeds.
        assertThrows(IllegalArgumentException.class, () -> CryptoAttributeConverter.setEncryptionPassword(""));

        CryptoAttributeConverter.setEncryptionPassword("converter-password");
        // Once a password is set, another one is refused.
        assertThrows(IllegalStateException.class, () -> CryptoAttributeConverter.setEncryptionPassword("another"));

        try (SessionFactory sessionFactory = new Configuration()
                .addAnnotatedClass(Note.class)
                .setProperty("hibernate.connection.url", "jdbc:h2:mem:crypto;DB_CLOSE_DELAY=-1")
                .setProperty("hibernate.hbm2ddl.auto", "create-drop")
                .buildSessionFactory()) {
            final Note note = new Note();
            note.content = "top secret";
            try (Session session = sessionFactory.openSession()) {
                session.beginTransaction();
                session.persist(note);
                session.getTransaction().commit();
            }

            try (Session session = sessionFactory.openSession()) {
                assertEquals("top secret", session.get(Note.class, note.id).content);
                // The native query skips the converter and returns the stored text as it is in the
                // column.
                final Object raw = session.createNativeQuery("select content from Note").getSingleResult();
                assertNotEquals("top secret", raw);
                // Decrypting that stored text with the converter gives back the original plain
                // text.
                assertEquals("top secret", converter.convertToEntityAttribute((String) raw));
            }
        }
    }
}
