/*
 * Wraps javax.crypto AES in one object: the constructor builds one encrypting and one decrypting
 * Cipher from the same key, optional IV and transformation, and encrypt and decrypt each run a
 * single doFinal on the matching cipher. Without an IV the ciphers are initialised with the key
 * alone; with one they get an IvParameterSpec, and the key-plus-IV constructor picks CBC mode. The
 * checked exceptions named in each catch are printed and turned into a null result instead of
 * being thrown.
 */
package app.crypto;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加密器
 *
 */
public class AesCipher implements Encryptor {

    /**
     * Default for the key-only constructor: ECB with PKCS5 padding, which takes no IV.
     */
    private final static String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    private final String transformation;
    private final byte[] key;
    private final byte[] iv;
    /**
     * Each cipher is built once and reused, since doFinal returns a Cipher to its initialised
     * state; it is null if setup hit one of the caught exceptions.
     */
    private Cipher encryptCipher;
    private Cipher decryptCipher;

    public AesCipher(byte[] key) {
        this(key, null, TRANSFORMATION);
    }

    public AesCipher(byte[] key, String transformation) {
        this(key, null, transformation);
    }

    /**
     * The IV must be 16 bytes, the AES block size, or init throws
     * InvalidAlgorithmParameterException and the cipher is left null.
     */
    public AesCipher(byte[] key, byte[] iv) {
        this(key, iv, "AES/CBC/PKCS5Padding");
    }

    public AesCipher(byte[] key, byte[] iv, String transformation) {
        this.key = key;
        this.iv = iv;
        this.transformation = transformation;
        // Must run after the three assignments above, because both create methods read key, iv and
        // transformation.
        this.encryptCipher = createEncryptCipher();
        this.decryptCipher = createDecryptCipher();
    }

    /**
     * AES keys must be 16, 24 or 32 bytes; any other length raises InvalidKeyException, which is
     * printed here and yields null.
     */
    private Cipher createDecryptCipher() {
        try {
            Cipher cipher = Cipher.getInstance(transformation);
            Key aesKey = new SecretKeySpec(key, "AES");
            if (iv == null) {
                cipher.init(Cipher.DECRYPT_MODE, aesKey);
            } else {
                AlgorithmParameterSpec paramSpec = new IvParameterSpec(iv);
                cipher.init(Cipher.DECRYPT_MODE, aesKey, paramSpec);
            }
            return cipher;
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        }
        return null;
    }

    private Cipher createEncryptCipher() {
        try {
            Cipher cipher = Cipher.getInstance(transformation);
            Key aesKey = new SecretKeySpec(key, "AES");
            if (iv == null) {
                cipher.init(Cipher.ENCRYPT_MODE, aesKey);
            } else {
                AlgorithmParameterSpec paramSpec = new IvParameterSpec(iv);
                cipher.init(Cipher.ENCRYPT_MODE, aesKey, paramSpec);
            }

            return cipher;

        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * With PKCS5 padding the output is rounded up to the next multiple of 16 bytes, always adding
     * at least one byte: 20 bytes in gives 32 out, and 16 in also gives 32.
     */
    @Override
    public byte[] encrypt(byte[] content) {
        try {
            return encryptCipher.doFinal(content);
        } catch (BadPaddingException | IllegalBlockSizeException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Input from a different key or transformation usually fails the padding check, and a length
     * that is not a multiple of 16 raises IllegalBlockSizeException; both return null.
     */
    public byte[] decrypt(byte[] content) {
        try {
            return decryptCipher.doFinal(content);
        } catch (BadPaddingException | IllegalBlockSizeException e) {
            e.printStackTrace();
            return null;
        }
    }
}
