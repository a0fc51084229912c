package altario.fishingderbyonline;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Reversible AES encryption of short texts such as the derby password in the derby config file.
 * The key is the SHA-256 hash of the key string; each result is a random IV followed by the
 * cipher text, in Base64, so it can be stored in an XML attribute.
 */
public class Encrypter {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;

    private SecretKeySpec key;

    public Encrypter(String key) {
        try {
            // Hashing gives a 32-byte key from a key string of any length, so AES-256 is used, and
            // the same string always gives the same key.
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
            this.key = new SecretKeySpec(hash, "AES");
        } catch (GeneralSecurityException e) {
            // SHA-256 is always available, so this does not happen in practice.
            throw new IllegalStateException(e);
        }
    }

    public String encrypt(String plain) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            // A fresh random IV for each call makes the same text encrypt differently each time;
            // decrypt reads it back from the first 16 bytes.
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));

            // For example, a 5-byte text pads to one 16-byte block, so out holds 32 bytes and
            // encodes to 44 Base64 characters.
            byte[] out = new byte[IV_LENGTH + encrypted.length];
            System.arraycopy(iv, 0, out, 0, IV_LENGTH);
            System.arraycopy(encrypted, 0, out, IV_LENGTH, encrypted.length);
            return Base64.getEncoder().encodeToString(out);
        } catch (GeneralSecurityException e) {
            // AES/CBC/PKCS5Padding is always available, so this does not happen in practice.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Reverses encrypt; text that was not made by encrypt with the same key throws.
     */
    public String decrypt(String cipherText) throws GeneralSecurityException {
        // Text that is not Base64, or decodes to fewer than 16 bytes, throws
        // IllegalArgumentException rather than GeneralSecurityException.
        byte[] in = Base64.getDecoder().decode(cipherText);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(in, 0, IV_LENGTH));
        byte[] plain = cipher.doFinal(Arrays.copyOfRange(in, IV_LENGTH, in.length));
        return new String(plain, StandardCharsets.UTF_8);
    }
}
