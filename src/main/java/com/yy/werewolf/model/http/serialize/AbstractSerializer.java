/*
 * Base for serializers that turn requests into bytes and server replies into objects, and gives
 * them a signing helper. signRequest joins the data and the key as data=...&key=... and returns
 * the lowercase hex SHA-256 digest of that text.
 */
package com.yy.werewolf.model.http.serialize;

import com.yy.werewolf.model.http.exception.NyyException;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

public abstract class AbstractSerializer {


    private static final String DATA_FORMAT = "data=%s&key=%s";

    /**
     * 对需要发送的数据进行序列化
     *
     * @param businessId 业务编号
     * @param data       业务数据
     */
    abstract byte[] serialize(String businessId, Object data);

    /**
     * 解序列化，把回包数据解析成Java对象
     *
     * @param type   业务数据类型
     * @param rspCode 回包应答码，非协议返回
     * @param headers 回包包头
     * @param body   回包包体
     */
    abstract Object deserialize(Object type, int rspCode, Map<String, String> headers, byte[] body) throws NyyException;

    /**
     * 对发送的数据进行签名，签名算法：SHA-256哈希值
     *
     * @param data 待发送的数据包
     * @param key  加密秘钥
     * @return 对数据包进行签名得到的签名对象
     */
    String signRequest(String data, String key) {
        // For data {} and key k, the hashed text is data={}&key=k.
        String format = String.format(DATA_FORMAT, data, key);
        return sha256Hex(format);
    }

    private static String sha256Hex(String s) {
        MessageDigest sha256 = null;
        String encode = null;
        try {
            sha256 = MessageDigest.getInstance("SHA-256");
            // getBytes() uses the platform default charset, so non-ASCII data is hashed in that
            // encoding.
            sha256.update(s.getBytes());
            encode = toHex(sha256.digest());
        } catch (NoSuchAlgorithmException e) {
        }

        // Null when SHA-256 is not available.
        return encode;
    }

    private static String toHex(byte[] bytes) {
        StringBuilder stringBuilder = new StringBuilder("");
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xff makes the byte unsigned, so -1 becomes 255 and prints as ff. A
            // single digit such as a (from 0x0a) is padded to 0a, so each byte takes two
            // characters and a 32-byte digest gives 64.
            int val = bytes[i] & 0xff;
            String hexString = Integer.toHexString(val);
            if (hexString.length() == 1)
                stringBuilder.append("0");
            stringBuilder.append(hexString);
        }
        return stringBuilder.toString();
    }
}
