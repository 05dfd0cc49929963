/*
 * Streams a file in 8 KB chunks through an MD5 digest and hex-encodes the result; read failures
 * are logged and give null.
 */
package com.dalremex.utils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of a file's content as 32 lower-case hex characters.
 */
public class Md5 {
    private Md5() {
    }

    /** Null when the file cannot be read. */
    public static String fileMd5(String path) {
        InputStream in = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            in = new FileInputStream(path);
            byte[] buf = new byte[8192];
            // The loop ends when read returns -1 at end of file.
            for (int n; (n = in.read(buf)) > 0; ) {
                md.update(buf, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : md.digest()) {
                // b & 0xff maps a negative byte into 0..255, so -1 prints as "ff".
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (IOException e) {
            IMLog.error("Md5", "fileMd5 %s: %s", path, e);
            return null;
        } catch (NoSuchAlgorithmException e) {
            // MD5 is required on every Java platform, so this is rethrown unchecked.
            throw new IllegalStateException(e);
        } finally {
            // Close errors are ignored because the result is already decided.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
