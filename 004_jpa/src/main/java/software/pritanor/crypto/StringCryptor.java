package software.pritanor.crypto;

/**
 * Encrypts and decrypts strings with one secret.
 */
public interface StringCryptor {

    String encrypt(String plainText);

    String decrypt(String encryptedText);
}
