/*
 * Runs one HTTP GET or POST on a new background thread and passes the response body to a
 * ResultCallback. send copies the context, URL, method, parameters and callback into fields and
 * starts a thread running worker, which calls doRequest. doRequest builds a client with
 * createClient, encodes the RequestParams as a query string or form body, and reads the answer
 * with readBody. The callback, when set, runs on that worker thread: it gets the body on status
 * 200 and an empty string on any other status or on an exception. Each send overwrites the fields
 * that a running worker reads.
 */
package com.yy.android.sharesdk.http;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.wifi.WifiManager;

import com.yy.android.sharesdk.core.ResultCallback;
import com.yy.android.sharesdk.log.Logger2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequest {
    private static final String TAG = "HttpRequest";

    public static final String MULTIPART_CONTENT_TYPE = "multipart/form-data";

    public static final String POST_METHOD = "POST";

    public static final String GET_METHOD = "GET";

    /**
     * Connection timeout in milliseconds, applied by createClient.
     */
    private static final int CONNECT_TIMEOUT = 40000; // 40秒

    /**
     * Socket read timeout in milliseconds, also applied by createClient.
     */
    private static final int SO_TIMEOUT = 200000; // 200秒

    private static final int MAX_BODY_SIZE = 50 * 1024;

    private static final int COMPRESS_QUALITY = 75;

    private Context context;
    private String url;
    private String method;
    private RequestParams params;
    private ResultCallback callback;

    /**
     * Shared by every send on this instance; it reads the fields when it runs, not when the thread
     * is started.
     */
    private Runnable worker = new Runnable() {
        @Override
        public void run() {
            doRequest();
        }
    };

    public HttpRequest() {
    }

    /**
     * A request for HttpManager: an empty answer goes to onError, any other to onResult.
     */
    public HttpRequest(String url, String method, int type, final HttpCallback2 callback) {
        // This constructor leaves context null, so createClient fails at the Wi-Fi lookup and
        // returns its fallback client; params starts empty.
        this.url = url;
        this.method = method;
        this.params = new RequestParams();
        this.callback = new ResultCallback() {
            @Override
            public void onResult(Object result) {
                if (result == null || result.toString().isEmpty()) {
                    callback.onError(result);
                } else {
                    callback.onResult(result);
                }
            }
        };
    }

    /**
     * Package-private access to the same Runnable that send starts, for running the request on a
     * thread the caller chooses.
     */
    Runnable getWorker() {
        return worker;
    }

    /**
     * Returns at once; each call starts its own thread.
     */
    public void send(Context context, String url, String method, RequestParams params, String title, String content,Bitmap pic,
                     ResultCallback callback) {
        this.context = context;
        this.url = url;
        this.method = method;
        this.params = params;
        this.callback = callback;

        // 使用线程发送请求
        new Thread(worker).start();
    }


    /**
     * result starts as "" and only a status 200 response replaces it, so every other path ends
     * with an empty string passed to the callback.
     */
    private void doRequest() {
        HttpClient httpClient = null;
        String result = "";
        HttpResponse httpResponse = null;
        Logger2.error(TAG, " HttpRequest , openUrl = %s = " + url);
        try {
            httpClient = createClient(this.context); // 检测当前网络环境
            HttpUriRequest request = null;
            if (method.equals(GET_METHOD)) { // GET方式
                // Example: url U with a=1 and b="x y" becomes "U?a=1&b=x+y", and the url field
                // itself now holds that longer string.
                url = url + "?" + encodeParams(params);
                Logger2.error(" HttpRequest url = %s", url);
                request = new HttpGet(url);
            } else if (method.equals(POST_METHOD)) { // POST方式
                HttpPost post = new HttpPost(url);
                post.setHeader("Referer", "http://openmobile.qq.com/oauth2.0/m_jump?page=qzshare.html");
                post.addHeader("Content-Type", "application/x-www-form-urlencoded");
                //封装数据
                List<NameValuePair> parameters = new ArrayList<NameValuePair>();
                List<String> keys = params.listKeys();
                for (String key : keys) {
                    String value = params.getString(key);
                    if (value == null){
                        Logger2.error("lcy value is null for key %s",key);
                        continue;
                    }
                    Logger2.info("key = %s ",key);
                    parameters.add(new BasicNameValuePair(key, value));
                }
                //设置参数
                Logger2.error(TAG, "size = %s ",parameters.size());
                // The body is UTF-8 form encoding of the collected pairs, for example a=1&b=x+y.
                post.setEntity(new UrlEncodedFormEntity(parameters, "UTF-8"));
                request = post;
            }
            httpResponse = httpClient.execute(request);
            int statusCode = httpResponse.getStatusLine().getStatusCode();
            Logger2.warn(TAG, "HttpRequest send status code : %d ", statusCode);
            // Only 200 counts as success; a 201 or 204 also leaves result empty.
            if (statusCode == HttpURLConnection.HTTP_OK) {
                result = readBody(httpResponse);
            } else {

                // The error body is read and parsed, but result stays empty on this branch.
                String body = readBody(httpResponse);
                try {
                    JSONObject json = new JSONObject(body);
                    json.getString("error");
                    json.getInt("error_code");
                } catch (JSONException e) {
                    Logger2.error(TAG, "HttpRequest JSONException");
                    e.printStackTrace();
                }
            }
        } catch (IOException e) {
            Logger2.verbose(TAG, "HttpRequest IOException ");
        } catch (Exception e) {
            Logger2.error("HttpRequest Exception  e = %s ", e.toString());
        }


        // 结果回调
        if (callback != null) {
            callback.onResult(result);
        }
    }


    /**
     * Joins key=value pairs with &, skipping null values. Values are UTF-8 URL-encoded and keys
     * are written as they are. The first flag keeps skipped entries from leaving a leading or
     * doubled &. Example: a="x y", b=null, c="1" gives "a=x+y&c=1". Null params or no keys give
     * "", so a GET then ends its URL with a bare "?".
     */
    public static String encodeParams(RequestParams params) {
        String paramStr = "";
        if (params != null && params.listKeys() != null) {
            StringBuilder buffer = new StringBuilder();
            List<String> keys = params.listKeys();
            boolean first = true;
            for (String key : keys) {
                String value = params.getString(key);
                if (value == null){
                    Logger2.info("HttpRequest value is null for key %s",key);
                    continue;
                }
                if (first) {
                    first = false;
                } else {
                    buffer.append("&");
                }
                String valueEncoded = null;
                try {
                    valueEncoded = URLEncoder.encode(value, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                buffer.append(key + "=" + valueEncoded );
            }
            paramStr = buffer.toString();
        }
        return paramStr;
    }

    /**
     * Reads the whole entity into memory in 512-byte chunks. When Content-Encoding contains "gzip"
     * in any letter case, the stream is wrapped in a GZIPInputStream first. The bytes are decoded
     * with the platform default charset. A read failure returns "" rather than a partial body,
     * since result is only set after the loop ends.
     */
    private static String readBody(HttpResponse httpResponse) {
        InputStream input = null;
        HttpEntity entity = httpResponse.getEntity();
        String result = "";
        try {
            input = entity.getContent();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            Header header = httpResponse.getFirstHeader("Content-Encoding");
            if (header != null
                    && header.getValue().toLowerCase().indexOf("gzip") > -1) {
                input = new GZIPInputStream(input);
            }

            byte[] buffer = new byte[512];
            int len = -1;
            while ((len = input.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            result = new String(out.toByteArray()); // String字符串
            try {
                input.close();
            } catch (IllegalStateException e) {
            } catch (IOException e) {
            }
        } catch (IllegalStateException e) {
        } catch (IOException e) {
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                }
            }
        }
        return result;
    }

    /**
     * 创建请求的httplient对象
     */
    public static HttpClient createClient(Context context) {
        // Builds a client with the 40-second connect and 200-second read timeouts, HTTP/1.1 and a
        // UTF-8 content charset, with http on port 80 and https on 443 through
        // PermissiveSslSocketFactory. Any exception, including one from a null context, swaps it
        // for a DefaultHttpClient with default settings and no proxy.
        HttpClient client = null;
        try {
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with a null stream gives an empty key store; it only feeds the superclass
            // constructor, because the overridden createSocket methods take their sockets from the
            // factory's own SSLContext.
            trustStore.load(null, null);

            SSLSocketFactory sf = new PermissiveSslSocketFactory(trustStore);
            sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

            HttpParams params = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(params, CONNECT_TIMEOUT);
            HttpConnectionParams.setSoTimeout(params, SO_TIMEOUT);
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, "UTF-8");

            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            registry.register(new Scheme("https",sf, 443));

            ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);

            HttpConnectionParams.setConnectionTimeout(params, CONNECT_TIMEOUT);
            HttpConnectionParams.setSoTimeout(params, SO_TIMEOUT);

            client = new DefaultHttpClient(ccm, params);

            WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
            // With Wi-Fi off, a non-blank proxy column of the preferred APN row becomes the
            // default proxy on port 80. The cursor is closed whether or not a proxy was found.
            if (!wifiManager.isWifiEnabled()) {
                Uri uri = Uri.parse("content://telephony/carriers/preferapn");
                Cursor mCursor = context.getContentResolver().query(uri, null, null, null, null);
                try {
                    if (mCursor != null && mCursor.moveToFirst()) {
                        String proxyStr = mCursor.getString(mCursor.getColumnIndex("proxy"));
                        if (proxyStr != null && proxyStr.trim().length() > 0) {
                            HttpHost proxy = new HttpHost(proxyStr, 80);
                            client.getParams().setParameter(
                                    ConnRoutePNames.DEFAULT_PROXY, proxy);
                        }
                    }
                } finally {
                    if (mCursor != null) {
                        mCursor.close();
                    }
                }
            }
        } catch (Exception ex) {
            client = new DefaultHttpClient();
        }
        return client;
    }

    // 处理https
    public static class PermissiveSslSocketFactory extends SSLSocketFactory {
        /**
         * Initialized right after super(truststore) returns, so the constructor body and both
         * createSocket methods see it; its NoSuchAlgorithmException is one of the exceptions the
         * constructor declares.
         */
        SSLContext sslContext = SSLContext.getInstance("TLS");
        public PermissiveSslSocketFactory(KeyStore truststore)
                throws NoSuchAlgorithmException, KeyManagementException,
                KeyStoreException, UnrecoverableKeyException {
            super(truststore);
            // system trust managers
            sslContext.init(null, null, null);
        }
        @Override
        public Socket createSocket(Socket socket, String host, int port,
                                   boolean autoClose) throws IOException, UnknownHostException {
            // Layers TLS over the already connected socket, then checks the host name with the
            // verifier set in createClient; a mismatch throws from verify and the socket is not
            // returned.
            SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host,
                    port, autoClose);
            getHostnameVerifier().verify(host, sslSocket);
            return sslSocket;
        }
        @Override
        public Socket createSocket() throws IOException {
            // Unconnected socket, which the connection manager connects itself.
            return sslContext.getSocketFactory().createSocket();
        }
    }

}
