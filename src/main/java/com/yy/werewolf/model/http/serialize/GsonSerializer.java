/*
 * Converts objects to and from UTF-8 JSON bytes with one Gson instance. It does not extend
 * AbstractSerializer and has no signing or response checks.
 */
package com.yy.werewolf.model.http.serialize;

import com.google.gson.Gson;
import com.yy.werewolf.model.http.request.RequestException;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;

/**
 * @ClassName: GsonSerializer
 * @Description: 使用gson序列化
 */
public class GsonSerializer {

    private Gson gson;

    public GsonSerializer() {
        gson = new Gson();
    }

    public byte[] serialize(String businessId, Object data) {
        String jsonData = gson.toJson(data);

        byte[] bytes = null;
        try {
            // Returns null only if UTF-8 is reported as unsupported.
            bytes = jsonData.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {

        }

        return bytes;
    }

    /**
     * jsonData is not read; the text comes from data. A Class target uses the Class overload and
     * anything else is cast to a reflect Type. A failed cast, like any parse error, becomes a
     * RequestException with SERVER_DATA_SERIALIZE_ERROR.
     */
    public Object deserialize(String jsonData, Object type, byte[] data) throws RequestException {
        try {
            if (type instanceof Class) {
                return gson.fromJson(new String(data, "UTF-8"), (Class) type);
            } else {
                return gson.fromJson(new String(data, "UTF-8"), (Type) type);
            }
        } catch (Exception e) {
            throw new RequestException(e, RequestException.Error.SERVER_DATA_SERIALIZE_ERROR);
        }
    }
}
