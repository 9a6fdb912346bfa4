/*
 * JPA attribute converter that encrypts String attributes on write and decrypts them on read
 * through one static cryptor shared by every instance. setEncryptionPassword must first be called
 * once with a non-empty password, and each conversion checks for the cryptor before using it.
 */
package software.pritanor.jpa;

import java.util.Objects;

import javax.persistence.AttributeConverter;
import javax.persistence.Converter;

import software.pritanor.crypto.DefaultStringCryptor;
import software.pritanor.crypto.StringCryptor;

/**
 * Cryptography based attribute converter.
 */
@Converter
public final class CryptoAttributeConverter implements AttributeConverter<String, String> {

    /**
     * Static so that every converter instance the persistence provider creates uses the same
     * cryptor; it stays null until the password is set.
     */
    private static StringCryptor cryptor;


    @Override
    public String convertToDatabaseColumn(final String attribute) {
        ensureValid();
        return cryptor.encrypt(attribute);
    }


    @Override
    public String convertToEntityAttribute(final String dbData) {
        ensureValid();
        return cryptor.decrypt(dbData);
    }


    public static void setEncryptionPassword(final String encryptionPassword) throws IllegalArgumentException, IllegalStateException {
        if (Objects.isNull(encryptionPassword) || encryptionPassword.isEmpty())
            throw new IllegalArgumentException("Encryption password must NOT  be null or empty string");
        // A second call throws, so all conversions keep using the first configured cryptor.
        if (Objects.nonNull(cryptor))
            throw new IllegalStateException("Encryption password has already been configured and it cannot be changed");
        cryptor = DefaultStringCryptor.builder().encryptionPassword(encryptionPassword).build();
    }


    /**
     * Both conversion methods call this before touching the cryptor.
     */
    private void ensureValid() throws IllegalStateException {
        if (Objects.isNull(cryptor))
            throw new IllegalStateException("The encryption password has not been set!'setEncryptionPassword(String)' method must be called before this converter can be used");
    }
}
