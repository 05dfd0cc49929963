/*
 * Encrypts and decrypts strings with Triple DES in CBC mode with PKCS5 padding. Key, IV and text
 * are handled as UTF-8 bytes, and Base64Encoder gives the ciphertext its text form. decrypt
 * reverses encrypt only with the same key string, since both derive key and IV identically.
 */
package com.yy.android.independentlogin.util;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class TripleDesUtils {

    private static final String IV = "01234567";
    private static final String CHARSET = "utf-8";

    /**
     * The key must encode to at least 24 UTF-8 bytes, since DESedeKeySpec uses the first 24 and
     * throws InvalidKeyException for fewer. Padding rounds plaintext up to 8-byte blocks, so 10
     * bytes become 16. Exceptions propagate to the caller.
     */
    public static String encrypt(String src, String key) throws Exception {
        DESedeKeySpec spec = new DESedeKeySpec(key.getBytes(CHARSET));
        SecretKey secretKey = SecretKeyFactory.getInstance("desede").generateSecret(spec);
        Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
        IvParameterSpec iv = new IvParameterSpec(IV.getBytes(CHARSET));
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);
        byte[] b = cipher.doFinal(src.getBytes(CHARSET));

        return Base64Encoder.encode(b);
    }

    public static String decrypt(String src, String key) throws Exception {
        DESedeKeySpec spec = new DESedeKeySpec(key.getBytes(CHARSET));
        SecretKey secretKey = SecretKeyFactory.getInstance("desede").generateSecret(spec);
        Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
        IvParameterSpec iv = new IvParameterSpec(IV.getBytes(CHARSET));
        cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
        byte[] b = cipher.doFinal(Base64Encoder.decode(src));

        return new String(b, CHARSET);
    }
}
