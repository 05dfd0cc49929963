/*
 * Sends HTTP requests asynchronously through one OkHttp client and reports each outcome to a
 * RawResponseCallback as status, headers and raw body bytes. Both entry points build and enqueue
 * the request the same way, then hand responses to handleResponse and failures to reportFailure,
 * which maps the IOException to an ErrorCodes value and a localized message. executeRequestInfo
 * also retries once after a socket error. Status 200 responses from the app server feed their Date
 * header, with the send and receive times, into ServerClock.
 */
package com.yy.werewolf.model.http.request;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.yy.androidlib.util.logging.Logger;
import com.yy.werewolf.R;
import com.yy.werewolf.app.AppConstants;
import com.yy.werewolf.app.ServerClock;
import com.yy.werewolf.model.http.callback.RawResponseCallback;
import com.yy.werewolf.model.http.exception.ErrorCodes;
import com.yy.werewolf.model.http.okinterceptors.GzipRequestInterceptor;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.http.conn.ConnectTimeoutException;

public class LocalHttpRequester {

    private static final String TAG = "WolfLocalHttpRequester";
    private static final String HTTP_LOG_TAG = "HttpLogging";

    private static final int CONNECT_TIMEOUT_SECONDS = 8;
    private static final int READ_TIMEOUT_SECONDS = 30;
    private static final int WRITE_TIMEOUT_SECONDS = 10;

    private static final MediaType FORM_CONTENT_TYPE = MediaType.parse("application/x-www-form-urlencoded");
    private static final String APP_HOST = Uri.parse(AppConstants.APP_SERVER.getUrl()).getHost();

    private OkHttpClient httpClient;
    private Context context;

    /**
     * Each call returns a separate client with 8 s connect, 10 s write and 30 s read timeouts and
     * the gzip interceptor installed.
     */
    static public OkHttpClient createHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder()
                .connectTimeout(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(WRITE_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(READ_TIMEOUT_SECONDS, TimeUnit.SECONDS);

        builder.addInterceptor(new GzipRequestInterceptor());
        return builder.build();
    }

    public LocalHttpRequester(Context context) {
        // Keeps only the application context, so the requester never holds a short-lived context
        // such as an Activity; it is used to look up error message strings.
        this.context = context.getApplicationContext();
        httpClient = createHttpClient();
    }


    /**
     * Callback methods run on an OkHttp dispatcher thread, not on the caller's thread. Failures
     * are logged and reported with the full url, while executeRequestInfo reports only the path.
     */
    public void executeRequest(final String url, String method, Map<String, String> headerParams, byte[] body, final RawResponseCallback callback) {
        Request.Builder reqBuilder = new Request.Builder().url(url);
        if (headerParams != null) {
            for (Map.Entry<String, String> entry : headerParams.entrySet()) {
                reqBuilder.addHeader(entry.getKey(), entry.getValue());
            }
        }

        // The check is exact and case-sensitive, so any other value, including null or "get", is
        // sent as a POST with a form-encoded body.
        if (!"GET".equals(method)) {
            reqBuilder.post(RequestBody.create(FORM_CONTENT_TYPE, body));
        }

        final Request request = reqBuilder.build();
        // Taken just before enqueueing; handleResponse passes it on as Sent-Millis for clock
        // calibration.
        final long startTime = System.currentTimeMillis();
        httpClient.newCall(request).enqueue(
                new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        int errorCode = toErrorCode(e);
                        reportFailure(errorCode, callback, e, url);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        handleResponse(response, callback, url, startTime);
                    }

                }
        );
    }

    public void executeRequestInfo(final RequestInfo requestInfo, final RawResponseCallback callback) {
        String url = requestInfo.getUrl();
        final String path = requestInfo.getPath();
        Request.Builder reqBuilder = new Request.Builder().url(url);
        if (requestInfo.getHeaders() != null) {
            for (Map.Entry<String, String> entry : requestInfo.getHeaders().entrySet()) {
                reqBuilder.addHeader(entry.getKey(), entry.getValue());
            }
        }

        if (!"GET".equals(requestInfo.getMethod())) {
            reqBuilder.post(RequestBody.create(FORM_CONTENT_TYPE, requestInfo.getBody()));
        }

        final Request request = reqBuilder.build();
        final long startTime = System.currentTimeMillis();
        httpClient.newCall(request).enqueue(
                new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        int errorCode = toErrorCode(e);
                        //如果http请求失败后出现问题，尝试重新请求
                        if (e instanceof SocketException && requestInfo.retryCount < 1) {
                            Logger.info(TAG, "http request has retry----->");
                            requestInfo.retryCount += 1;
                            // The retry rebuilds and re-enqueues the request from requestInfo with
                            // a fresh start time, and the same callback receives the final
                            // outcome.
                            executeRequestInfo(requestInfo,callback);
                        } else {
                            reportFailure(errorCode, callback, e, path);
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        handleResponse(response, callback, path, startTime);
                    }

                }
        );
    }

    /**
     * Unknown host maps to CODE_UNKNOWN_HOST, either timeout type to CODE_TIMEOUT, and every other
     * IOException to CODE_UNKNOWN.
     */
    private int toErrorCode(IOException e) {
        int errorCode;
        if (e instanceof UnknownHostException) {
            errorCode = ErrorCodes.CODE_UNKNOWN_HOST;
        } else if (e instanceof ConnectTimeoutException || e instanceof SocketTimeoutException) {
            errorCode = ErrorCodes.CODE_TIMEOUT;
        } else {
            errorCode = ErrorCodes.CODE_UNKNOWN;
        }
        return errorCode;
    }

    private void reportFailure(final int errorCode, final RawResponseCallback callback, final IOException e,
                               final String path) {
        Logger.error("HttpRequest", "onFailure, path: %s, code: %d, error: %s", path, errorCode, e);
        callback.onError(errorCode, getErrorMessage(e));
    }

    /**
     * Every status, including 4xx and 5xx, reaches onSuccess with its code; only an IOException
     * while reading the body becomes onError, and then the HTTP status itself is used as the error
     * code, for example 200.
     */
    private void handleResponse(Response response, RawResponseCallback callback, String path, long startTime) {
        int statusCode = response.code();
        try {
            // Headers are flattened into a map keyed by name; when a name repeats, the later value
            // overwrites the earlier one.
            Map<String, String> headers = new HashMap<>();
            Headers responseHeaders = response.headers();
            int headerCount = responseHeaders.size();
            for (int i = 0; i < headerCount; i++) {
                headers.put(responseHeaders.name(i), responseHeaders.value(i));
            }
            // These synthetic entries replace any server header of the same name. Received-Millis
            // is taken before the body is read, so it marks when the headers arrived.
            headers.put("Sent-Millis", String.valueOf(startTime));
            headers.put("Received-Millis", String.valueOf(System.currentTimeMillis()));
            byte[] body = response.body().bytes();
            callback.onSuccess(headers, statusCode, body);

            // Only responses from the app server are used to sync the server clock
            if (response.request().url().toString().contains(APP_HOST)) {
                correctServerClock(headers, statusCode);
            }
        } catch (IOException e) {
            reportFailure(statusCode, callback, e, path);
        }
    }

    @NonNull
    private String getErrorMessage(IOException e) {
        String errorMsg;
        // Only unknown host and the two timeout types count as network errors here; other socket
        // errors, such as a refused connection, get the unknown-error text.
        if ((e instanceof UnknownHostException) || (e instanceof ConnectTimeoutException)
                || (e instanceof SocketTimeoutException)) { // Network error
            errorMsg = context.getString(R.string.http_error_network);
        } else { // Other error
            errorMsg = context.getString(R.string.http_error_unknown);
        }
        return errorMsg;
    }

    private void correctServerClock(Map<String, String> responseHeaders, int statusCode) {
        // Only status 200 is used, and all three headers must be present; a malformed number or
        // date is caught and logged, leaving the clock untouched.
        if (responseHeaders != null && statusCode == org.apache.http.HttpStatus.SC_OK) {
            try {
                String sentMillisStr = responseHeaders.get("Sent-Millis");
                String receivedMillisStr = responseHeaders.get("Received-Millis");
                String dateStr = responseHeaders.get("Date");
                if (sentMillisStr != null && receivedMillisStr != null && dateStr != null) {
                    long sentMillis = Long.parseLong(sentMillisStr);
                    long receivedMillis = Long.parseLong(receivedMillisStr);
                    // The Date header must match the pattern in createFormat, with English
                    // three-letter day and month names and a zone, which is why Locale.US is
                    // fixed.
                    Date date = dateFormat.get().parse(dateStr);
                    long serverMillis = date.getTime();
                    ServerClock.INSTANCE.calibrate(sentMillis, receivedMillis, serverMillis);
                }
            } catch (Exception e) {
                Logger.error(TAG, "correctServerClock error", e);
            }
        }
    }

    /**
     * SimpleDateFormat holds mutable state while parsing and responses arrive on several OkHttp
     * threads, so each thread gets its own instance.
     */
    private ThreadLocal<DateFormat> dateFormat = new ThreadLocal<DateFormat>() {
        @Override
        protected DateFormat initialValue() {
            return createFormat();
        }

        protected DateFormat createFormat() {
            return new SimpleDateFormat("E, dd MMM yyyy HH:mm:ss z", Locale.US);
        }

        public DateFormat getFormat() {
            return this.get();
        }

        public void setFormat(DateFormat format) {
            super.set(format);
        }

        @Override
        public void remove() {
            super.remove();

        }
    };

}
