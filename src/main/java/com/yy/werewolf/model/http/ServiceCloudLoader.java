/*
 * Performs a blocking HTTP fetch of a full URL and returns the response body as text. load
 * optionally turns its extra arguments into URL-encoded query parameters through toParams;
 * loadInner appends them to the URL, sends the login and client headers, reads the body and closes
 * everything. Any failure while connecting or reading is logged and yields null instead of an
 * exception. The shared Gson instance, with DateTypeAdapter registered, serializes array values
 * and object parameters.
 */
package com.yy.werewolf.model.http;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.yy.android.independentlogin.LoginInfo;
import com.yy.androidlib.util.logging.Logger;
import com.yy.werewolf.util.app.AppInfoUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

public class ServiceCloudLoader {
    private static final String TAG = "ServiceCloud";

    /**
     * Both timeouts are in milliseconds, so connecting and each read may wait up to 20 seconds.
     */
    private static final int CONNECT_TIMEOUT = 20000;
    private static final int READ_TIMEOUT = 20000;

    private static final String AUTH_HEADER = "X-Authorization";
    private static final String ANON_ID_HEADER = "X-AnonymousID";
    private static final String CLIENT_HEADER = "X-Client";
    private static final String CLIENT_VER_HEADER = "X-Client-Ver";
    private static final String ANDROID = "Android";

    private static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(Date.class, new DateTypeAdapter())
            .create();

    /**
     * With no path arguments the URL is used unchanged; otherwise the arguments become a parameter
     * map with every value URL-encoded.
     */
    public static String load(Context context, String service, Object... pathParams) throws IOException {
        if (pathParams == null || pathParams.length == 0) {
            return loadInner(context, service, null);
        } else {
            return loadInner(context, service, toParams(true, pathParams));
        }
    }

    private static String loadInner(Context context, String service, Map<String, Object> params) throws IOException {
        HttpURLConnection connection = null;
        InputStream input = null;
        BufferedReader reader = null;
        try {
            // Query example: service x with params a=1 and b="c d" yields x?a=1&b=c+d; if the URL
            // already contains ? the pairs are appended with a leading &, and that & is dropped
            // when the URL already ends with one.
            if (null != params && !params.isEmpty()) {
                StringBuffer sb = new StringBuffer();
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    // Keys are appended as given. Values are appended as prepared by toParams.
                    sb.append("&").append(entry.getKey()).append("=").append(entry.getValue());
                }
                if (service.contains("?")) {
                    if (service.endsWith("&")) {
                        service += sb.substring(1).toString();
                    } else {
                        service += sb.toString();
                    }
                } else {
                    service += "?" + sb.substring(1).toString();
                }

            }

            // No request method is set, so HttpURLConnection uses its default, GET.
            URL url = new URL(service);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestProperty(AUTH_HEADER, LoginInfo.getInstance().buildEncryptedInfo() + "," + LoginInfo.getInstance().getAccessToken());
            connection.setRequestProperty(CLIENT_HEADER, ANDROID);
            connection.setRequestProperty(CLIENT_VER_HEADER, AppInfoUtil.getVersionName(context));

            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            connection.connect();

            input = connection.getInputStream();
            reader = new BufferedReader(new InputStreamReader(input));
            String line;
            StringBuffer strBuffer = new StringBuffer();
            // readLine strips line terminators, so a multi-line body comes back joined without
            // newlines.
            while ((line = reader.readLine()) != null) {
                strBuffer.append(line);
            }

            return strBuffer.toString();
        } catch (Exception e) {
            // The error is logged and swallowed; control falls through to the final return of
            // null.
            Logger.error(TAG, "Failed to loadDataInner:", e);
        } finally {
            // Closing failures are ignored so the outcome already decided, body or null, is still
            // returned.
            try {
                if (reader != null) {
                    reader.close();
                }
                if (input != null) {
                    input.close();
                }
                if (connection != null) {
                    connection.disconnect();
                }
            } catch (Exception e) {
            }
        }

        return null;
    }

    // Either name/value pairs, or a single object whose fields become the parameters
    private static Map<String, Object> toParams(boolean encode, Object... params) {
        // Returns null for no arguments; the LinkedHashMap keeps the query in argument order.
        if (params == null || params.length == 0) return null;

        Map<String, Object> map = new LinkedHashMap<String, Object>();
        if (params[0] instanceof String) {
            // The bound i < length - 1 skips a trailing name with no value: ("a", 1, "b") yields
            // only a=1.
            for (int i = 0; i < params.length && i < params.length - 1; i += 2) {
                if (encode) {
                    try {
                        // Array values are sent as their JSON text, so {1, 2} becomes [1,2],
                        // encoded as %5B1%2C2%5D.
                        if (params[i + 1] instanceof Object[]) {
                            map.put(params[i].toString(), URLEncoder.encode(GSON.toJson(params[i + 1]), "UTF-8"));
                        } else {
                            map.put(params[i].toString(), URLEncoder.encode(params[i + 1].toString(), "UTF-8"));
                        }
                    } catch (Exception e) {
                        // An encoding failure prints the stack trace and leaves that name out of
                        // the map.
                        e.printStackTrace();
                    }
                } else {
                    if (params[i + 1] instanceof Object[]) {
                        map.put(params[i].toString(), GSON.toJson(params[i + 1]));
                    } else {
                        map.put(params[i].toString(), params[i + 1]);
                    }
                }
            }
        } else {
            JsonObject json = GSON.toJsonTree(params[0]).getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
                if (entry.getValue() != null) {
                    // Primitive fields give their bare text, so a string field has no quotes;
                    // nested objects and arrays give their JSON text.
                    String value = entry.getValue().isJsonPrimitive()
                            ? entry.getValue().getAsString() : entry.getValue().toString();
                    if (encode) {
                        try {
                            map.put(entry.getKey(), URLEncoder.encode(value, "UTF-8"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        map.put(entry.getKey(), value);
                    }
                }
            }
        }

        return map;
    }

    /**
     * Maps Date to and from epoch milliseconds as a JSON number, with JSON null in both directions
     * for a null date.
     */
    public static class DateTypeAdapter extends TypeAdapter {

        @Override
        public Object read(JsonReader in) throws IOException {
            return readDate(in);
        }

        @Override
        public void write(JsonWriter out, Object value) throws IOException {
            writeDate(out, (Date) value);
        }

        public void writeDate(JsonWriter out, Date value) throws IOException {
            if (value == null) {
                out.nullValue();
            } else {
                out.value(value.getTime());
            }
        }

        public Date readDate(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            } else {
                // nextString also accepts a number token, so both 1000 and "1000" read as one
                // second after the epoch.
                String string = in.nextString();
                return new Date(Long.parseLong(string));
            }
        }

    }

}
