/*
 * Sends HTTP GETs and POSTs with HttpURLConnection, each opened through open, which applies the
 * optional proxy from the standin.dns property and sets connect and read timeouts of
 * DEFAULT_TIMEOUT_MS. doGet returns the UTF-8 body of a 200 answer, and the POST helpers return
 * whether the answer was 200. Every failure is logged and turned into null or false, and every
 * opened connection is disconnected in finally.
 */
package com.privonix.smartdns.util;

import android.util.Log;

import com.privonix.smartdns.DnsConstants;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.Map;

/**
 * Plain HTTP for smart DNS: the HTTP DNS query and the stats uploads. The system property
 * "standin.dns" (HOST:PORT) sends them through that address as an HTTP proxy, so the URL (and the
 * server it names) stays as the code built it.
 */
public class HttpReporter {
    /**
     * Cast to int because the URLConnection timeout setters take int milliseconds.
     */
    private static final int TIMEOUT_MS = (int) DnsConstants.DEFAULT_TIMEOUT_MS;

    private static HttpURLConnection open(String url) throws Exception {
        String standin = System.getProperty("standin.dns");
        Proxy proxy = Proxy.NO_PROXY;
        if (standin != null) {
            // Splits at the last colon, as connectDirect does; e.g. proxyhost:8080 proxies through
            // port 8080 of proxyhost.
            int colon = standin.lastIndexOf(':');
            // With an HTTP proxy the request carries the full URL, so the server named in it is
            // unchanged.
            proxy = new Proxy(Proxy.Type.HTTP,
                    new InetSocketAddress(standin.substring(0, colon), Integer.parseInt(standin.substring(colon + 1))));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection(proxy);
        conn.setConnectTimeout(TIMEOUT_MS);
        conn.setReadTimeout(TIMEOUT_MS);
        return conn;
    }

    private static String readBody(HttpURLConnection conn) throws Exception {
        InputStream in = conn.getInputStream();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // Reads to the end of the stream in 4 KB chunks and keeps the whole body in memory.
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    /** GET url+query; the body of a 200 answer, or null. */
    public static String doGet(String url, String query, Map<String, String> headers) {
        HttpURLConnection conn = null;
        try {
            // query is appended as it is, so it has to carry its own separator and encoding, e.g.
            // ?dns=a.example.
            conn = open(url + (query == null ? "" : query));
            if (headers != null) {
                for (Map.Entry<String, String> h : headers.entrySet()) {
                    conn.setRequestProperty(h.getKey(), h.getValue());
                }
            }
            // A non-200 code returns null without reading the body; getInputStream would throw for
            // error codes.
            return conn.getResponseCode() == HttpURLConnection.HTTP_OK ? readBody(conn) : null;
        } catch (Exception ex) {
            Log.i(DnsConstants.TAG, "doGet failed, url=" + url + " " + ex);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static boolean post(String url, String body) {
        HttpURLConnection conn = null;
        try {
            conn = open(url);
            // setDoOutput has to come before getOutputStream, or there is no request body to
            // write.
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            // The stream is closed before getResponseCode so the body is complete when the answer
            // is read.
            out.close();
            return conn.getResponseCode() == HttpURLConnection.HTTP_OK;
        } catch (Exception ex) {
            Log.i(DnsConstants.TAG, "post failed, url=" + url + " " + ex);
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    public static boolean sendStats(String url, String body) {
        return post(url, body);
    }

    public static boolean sendMetrics(String url, String stats) {
        return post(url, stats);
    }
}
