/*
 * Wraps one Jasypt encryptor that receives its password once, in the constructor reached only
 * through the builder, and uses that encryptor for every encrypt and decrypt call.
 */
package software.pritanor.crypto;

import org.jasypt.encryption.pbe.StandardPBEStringEncryptor;

import lombok.Builder;
import lombok.NonNull;

/**
 * Password based string cryptor, handing on to Jasypt's {@link StandardPBEStringEncryptor}.
 */
public final class DefaultStringCryptor implements StringCryptor {

    /**
     * Created per instance, so cryptors built with different passwords share no state.
     */
    private final StandardPBEStringEncryptor encryptor = new StandardPBEStringEncryptor();

    /**
     * Lombok's NonNull makes a null password throw NullPointerException before setPassword runs;
     * Builder on the private constructor makes the generated builder the only way to create an
     * instance.
     */
    @Builder
    private DefaultStringCryptor(@NonNull final String encryptionPassword) {
        encryptor.setPassword(encryptionPassword);
    }

    @Override
    public String encrypt(final String plainText) {
        return encryptor.encrypt(plainText);
    }

    @Override
    public String decrypt(final String encryptedText) {
        return encryptor.decrypt(encryptedText);
    }
}
