/*
 * Encodes requests as a signed form-style query string and unwraps the JSON envelope of server
 * replies. serialize turns a RequestParam's value into JSON, signs it, and appends appId, any
 * extras and the URL-encoded data. deserialize decodes the body as UTF-8, and parseResponse checks
 * the HTTP status and the envelope code before converting the data field to the requested type. A
 * failed check comes out as a NyyException.
 */
package com.yy.werewolf.model.http.serialize;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.yy.androidlib.util.logging.Logger;
import com.yy.werewolf.model.http.exception.NyyException;
import com.yy.werewolf.model.http.request.RequestParam;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.Map;

/**
 * @ClassName: WolfHttpSerializer
 * @Description: 处理狼人的序列化和反序列化
 */
public class WolfHttpSerializer extends AbstractSerializer {
    private static final String TAG = "WolfHttpSerializer";
    private Gson gson;
    private JsonParser parser;

    public WolfHttpSerializer() {
        gson = new Gson();
        parser = new JsonParser();
    }

    /**
     * 对需要发送的数据进行序列化
     *
     * @param businessId 业务编号
     * @param data       业务数据
     */
    @Override
    public byte[] serialize(String businessId, Object data) {
        // data must be a RequestParam, otherwise a ClassCastException is thrown. A null value is
        // sent, and signed, as {}.
        RequestParam requestParam = (RequestParam) data;

        String dataContent = "{}";
        if (requestParam.getValue() != null) {
            dataContent = gson.toJson(requestParam.getValue());
        }

        byte[] bytes = null;
        try {
            StringBuilder queryString = new StringBuilder();
            // The signature covers only the JSON data text before URL encoding; appId and extras
            // are not signed.
            queryString.append("sign=").append(signRequest(dataContent, "SIGN_KEY_PLACEHOLDER"));
            queryString.append("&appId=").append(requestParam.getName());
            Map<String, Object> extras = requestParam.getExtras();
            if (extras != null) {
                for (Map.Entry<String, Object> entry : extras.entrySet()) {
                    // Extra values go through toString and then URL encoding, so a b becomes a+b.
                    // Keys are appended unencoded, and a null value throws NullPointerException.
                    queryString.append("&").append(entry.getKey()).append("=").append(URLEncoder.encode(entry.getValue().toString(), "UTF-8"));
                }
            }
            queryString.append("&data=").append(URLEncoder.encode(dataContent, "UTF-8"));
            bytes = queryString.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {

        }

        return bytes;
    }

    /**
     * 解序列化，把回包数据解析成Java对象
     *
     * @param type    业务数据类型
     * @param rspCode 回包应答码，非协议返回
     * @param headers 回包包头
     * @param body    回包包体
     */
    @Override
    public Object deserialize(Object type, int rspCode, Map<String, String> headers, byte[] body) throws NyyException {
        try {
            // A decode failure is mapped to code 10004, the same code parseResponse uses for a
            // non-200 status.
            return parseResponse(type, rspCode, headers, new String(body, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new NyyException(10004, e.getMessage());
        }
    }

    /**
     * 解析服务器回包
     *
     * @param type    序列化数据类型
     * @param rspCode http状态码
     * @param headers http响应头
     * @param body    回包内容
     * @throws NyyException
     */
    public Object parseResponse(Object type, int rspCode, Map<String, String> headers, String body) throws NyyException {
        Logger.debug(TAG, "%s %s", type, body);

        // Any status other than 200 fails before the body is parsed.
        if (rspCode != 200) {
            throw new NyyException(10004, "statusCode :" + rspCode);
        }

        try {
            JsonObject rsp = (JsonObject) parser.parse(body);

            int code = rsp.get("code").getAsInt();

            // Envelope code 1 means success. For any other code the message is msg, or the whole
            // reply text when a data field is present; for example, {"code":3,"msg":"x"} gives
            // NyyException(3, "x").
            if (code != 1) {
                JsonElement msgJson = rsp.get("msg");
                String msg = (msgJson == null) ? "" : msgJson.getAsString();
                if (rsp.get("data") != null) {
                    msg = rsp.toString();
                }
                throw new NyyException(code, msg);
            }

            JsonElement dataJson = rsp.get("data");
            // A missing data field returns null. A String target gets the raw JSON text of data,
            // so a JSON string keeps its quotes. Other targets are parsed by Gson with a Class or
            // a generic Type.
            return dataJson == null ? null : (type instanceof Class)
                    ? ("java.lang.String".equals(((Class) type).getName()) ? dataJson.toString()
                    : gson.fromJson(dataJson, (Class) type)) : gson.fromJson(dataJson, (Type) type);
        } catch (NyyException ex) {
            // Rethrown unchanged so the envelope code survives. Any other error, such as a body
            // that is not a JSON object or has no code, becomes a NyyException carrying the HTTP
            // status, which is 200 at this point.
            throw ex;
        } catch (Exception ex) {
            throw new NyyException(rspCode, ex.getMessage());
        }
    }

    /**
     * 对将要put到服务器的param进行编码
     *
     * @param url     访问资源的url
     * @param params  访问的参数
     * @param appId
     * @param content 请求参数
     * @return 编码后的数据流
     */
    public byte[] encodeParams(String url, Map<String, Object> params, String appId, String content) {
        // Builds the same layout as serialize, but from JSON content that is already prepared. No
        // signature is computed and url is not used; null content becomes {}.
        byte[] bytes = null;
        try {
            String dataContent = content == null ? "{}" : content;
            StringBuilder queryString = new StringBuilder("sign=" + "" + "&appId=" + appId);
            if (params != null) {
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    queryString.append("&").append(entry.getKey()).append("=").append(URLEncoder.encode(entry.getValue().toString(), "UTF-8"));
                }
            }
            queryString.append("&data=").append(URLEncoder.encode(dataContent, "UTF-8"));

            bytes = queryString.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {

        }

        return bytes;
    }


}
