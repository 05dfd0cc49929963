/*
 * Encrypts and decrypts strings with AES, using a 128-bit key derived from a password string.
 * Ciphertext is written as uppercase hex, and decrypt reads that hex form back. If any step
 * throws, both public methods log the error and return their input unchanged, so the caller cannot
 * tell a failure from the result by the return type alone.
 */
package com.yy.android.independentlogin.db;

import android.text.TextUtils;

import com.yy.android.independentlogin.log.LoginLog;

import java.security.MessageDigest;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class EncryptUtils {

  private static final String TAG = "EncryptUtils";

  /**

   * pwd 密钥

   * content 内容

   * */

  public static String encrypt(String pwd, String cnt) {

    try {
      // Password bytes (platform default charset) are turned into a key, the content bytes are
      // encrypted, and the result is hex-encoded: 2 characters per byte.
      return bytesToHexString(aesEncrypt(generateAesKey(pwd.getBytes()), cnt.getBytes()));
    } catch (Exception e) {
      LoginLog.error(TAG, " encrypt exception ");
      e.printStackTrace();
    }
    // Reached only after an exception, for example a null pwd; the unencrypted content is returned
    // as is.
    return cnt;
  }

  public static String decrypt(String pwd, String cnt) {

    try {
      // Hex is decoded to bytes and decrypted with the key derived the same way, then turned into
      // a String with the default charset.
      return new String(aesDecrypt(generateAesKey(pwd.getBytes()), hexStringToBytes(cnt)));
    } catch (Exception e) {
      LoginLog.error(TAG, " decrypt exception ");
      e.printStackTrace();
    }
    return cnt;
  }

  private static byte[] generateAesKey(byte[] pwd) throws Exception {

    KeyGenerator mKeyGenerator = KeyGenerator.getInstance("AES");
    SecureRandom mRandom;
    try {
      // With this provider, seeding before any output makes the random stream depend only on the
      // password, so the same password gives the same 128-bit key each time.
      mRandom = SecureRandom.getInstance("SHA1PRNG", "Crypto");
    } catch (NoSuchProviderException e) {
      // Android 9 and later have no "Crypto" provider: the key is then the first 128 bits of the
      // password's SHA-256, the same key for the same password.
      return Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(pwd), 16);
    }

    mRandom.setSeed(pwd);
    mKeyGenerator.init(128, mRandom);
    SecretKey mSecretKey = mKeyGenerator.generateKey();
    return mSecretKey.getEncoded();
  }

  private static byte[] aesEncrypt(byte[] pwd, byte[] cnt) throws Exception {

    SecretKeySpec key = new SecretKeySpec(pwd, "AES");
    // "AES" alone uses the provider's default mode and padding; the 16-byte key makes it AES-128.
    Cipher cipher = Cipher.getInstance("AES");
    cipher.init(Cipher.ENCRYPT_MODE, key);
    return cipher.doFinal(cnt);
  }

  private static byte[] aesDecrypt(byte[] pwd, byte[] cnt) throws Exception {

    SecretKeySpec key = new SecretKeySpec(pwd, "AES");
    Cipher cipher = Cipher.getInstance("AES");
    cipher.init(Cipher.DECRYPT_MODE, key);
    return cipher.doFinal(cnt);
  }

  private static final String HEX_CHARS = "0123456789ABCDEF";

  private static String hexToString(String hexKey) {
    return new String(hexStringToBytes(hexKey));
  }

  private static byte[] hexStringToBytes(String hexStr) {
    byte[] buffer;
    if (TextUtils.isEmpty(hexStr)) {
      buffer = "".getBytes();
    } else {
      // Each pair of characters gives one byte, and an odd trailing character is dropped. For
      // example "0AFF" gives {10, -1}, because 0xFF becomes -1 after byteValue. Null or empty
      // input gives an empty array.
      buffer = new byte[hexStr.length() / 2];
      for (int i = 0; i < buffer.length; i++) {
        buffer[i] = Integer.valueOf(
                hexStr.substring(2 * i, 2 * i + 2), 16).byteValue();
      }
    }
    return buffer;
  }

  private static String bytesToHexString(byte[] raw) {
    if (raw == null) {
      return "";
    }

    final StringBuffer hex = new StringBuffer(2 * raw.length);
    for (int i = 0; i < raw.length; i++) {
      appendHexByte(hex, raw[i]);
    }

    return hex.toString();
  }

  private static void appendHexByte(StringBuffer hex, byte raw) {
    // >> keeps the sign of negative bytes, so the 0x0f mask is needed: byte -1 gives (−1>>4)&0x0f
    // = 15 and 15, written as "FF".
    hex.append(HEX_CHARS.charAt((raw >> 4) & 0x0f)).append(
            HEX_CHARS.charAt(raw & 0x0f));
  }

}
