/*
 * Works out the update server's base URL, opens connections with fixed timeouts, reads a whole 200
 * response body as UTF-8 text, and builds MD5-signed query strings. A caller builds the URL from
 * host() and signedQuery() and fetches it through get(), which opens the connection with open();
 * md5 backs the signing.
 */
package com.yy.yyappupdate.task;

import com.yy.yyappupdate.AppUpdateService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The update server's address, and the plain HTTP and signing its requests need.
 */
class UpdateHttp {
    /**
     * Milliseconds, used in open() for both the connect timeout and the read timeout, so each one
     * is 15 seconds.
     */
    static final int TIMEOUT = 15000;

    /**
     * The debug host in debug mode, else the release host. System property standin.update
     * (http://127.0.0.1:PORT) points the release host at a stand-in.
     */
    static String host() {
        // Both conditions are required, so debug mode with a null debug host falls through to the
        // release host.
        if (AppUpdateService.INSTANCE.isDebug && AppUpdateService.INSTANCE.debugHost != null) {
            return AppUpdateService.INSTANCE.debugHost;
        }
        return System.getProperty("standin.update", "https://update.example");
    }

    static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        return connection;
    }

    static String get(String url) throws IOException {
        HttpURLConnection connection = open(url);
        try {
            // Any status other than 200, even another 2xx such as 204, throws an IOException that
            // carries the code, and the body is never read.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Copies in 4096-byte chunks until end of stream and decodes only once at the end, so
            // a multi-byte UTF-8 character split across two chunks still decodes correctly.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            // Runs on success and on every throw, so the connection is released either way.
            connection.disconnect();
        }
    }

    /**
     * "k1=v1&k2=v2..." with the values URL-encoded, then "&sign=" md5 of the plain pairs and
     * "&key=" + signKey.
     */
    static String signedQuery(String signKey, String... pairs) {
        StringBuilder plain = new StringBuilder();
        StringBuilder query = new StringBuilder();
        // Takes the arguments two at a time as name and value, and an odd trailing name with no
        // value is dropped; for example ("a","1","b",null) with key K gives "a=1&b=&sign="
        // followed by md5("a=1&b=&key=K").
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            // A null value is written as empty in both the signed text and the sent query.
            String value = pairs[i + 1] == null ? "" : pairs[i + 1];
            plain.append(pairs[i]).append('=').append(value).append('&');
            // Only the sent query is URL-encoded, so the signature covers the raw values; for
            // example "a b" is signed as "a b" but sent as "a+b".
            query.append(pairs[i]).append('=').append(encode(value)).append('&');
        }
        plain.append("key=").append(signKey);
        return query.append("sign=").append(md5(plain.toString())).toString();
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this path is not expected to
            // run.
            throw new IllegalStateException(e);
        }
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking to 0..255 keeps a negative byte from printing as a long sign-extended
                // value, so each byte gives exactly two digits and the digest becomes 32 lowercase
                // hex characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
