/*
 * Turns raw push bytes into a UTF-8 String. decode returns null instead of throwing when the
 * conversion fails, so callers must handle null.
 */
package com.yy.werewolf.model.http.push;

/**
 * @ClassName: PushDecoder
 * @Description: 推送消息解码器
 */
public class PushDecoder {

    public Object decode(byte[] buf) {
        return decodeUtf8(buf);
    }

    private Object decodeUtf8(byte[] buf) {
        String str = null;
        try {
            str = new String(buf, "UTF-8");
        } catch (Exception e) {
        } catch (Throwable t) {
        }
        return str;
    }
}
