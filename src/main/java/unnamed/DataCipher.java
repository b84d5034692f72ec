/*
 * Turns a plaintext into one self-contained blob and back: encrypt draws a fresh random IV on each
 * call, so equal inputs give different outputs, and decrypt reads that IV back from the blob's
 * head.
 */
package unnamed;

import java.security.Key;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;

/**
 * Encrypts stored values with the storage key: AES-GCM, the 12-byte IV before the ciphertext.
 */
public class DataCipher {
    public final Key key;

    public DataCipher(Key key) {
        this.key = key;
    }

    public byte[] encrypt(byte[] input) throws Exception {
        byte[] output = new byte[12];
        new SecureRandom().nextBytes(output);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(128, output));
        byte[] encrypted = cipher.doFinal(input);
        // copyOf keeps the IV in bytes 0 to 11 and grows the array; the ciphertext, which already
        // ends with the 16-byte GCM tag, goes in after it, so a 5-byte value becomes 12 + 5 + 16 =
        // 33 bytes.
        output = Arrays.copyOf(output, 12 + encrypted.length);
        System.arraycopy(encrypted, 0, output, 12, encrypted.length);
        return output;
    }

    public byte[] decrypt(byte[] input) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, input, 0, 12));
        // Throws when the tag does not match, as with a wrong key or altered bytes; an input
        // shorter than 12 bytes also fails.
        return cipher.doFinal(input, 12, input.length - 12);
    }
}
