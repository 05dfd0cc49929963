/*
 * Builds message objects from a numeric type code and presets their state for the sending or
 * receiving side. A private createMessage maps each code to a subclass: 0 text, 1 image, 2 voice,
 * 3 uploaded file, 10 custom media and 12 system tip. Each public method then sets the read flag,
 * direction and status, and returns null for any other code. The overloads without an id get a
 * fresh one from RequestIds, while the overloads taking msgId keep the given id.
 */
package com.dalremex.chat.message;

public class IMMessageFactory2 {



    /**
     * 发送消息创建处理，不指定消息id
     * 
     * @param type
     *            消息类型
     * @return {@link com.dalremex.chat.message.IMMessage2}，类型不支持时为 null
     */
    public static IMMessage2 createSendMessage(int type) {
        // An outgoing message starts as already read, with direction SEND and status UNSEND.
        IMMessage2 imMessage = createMessage(type);
        if (imMessage == null) return null;
        imMessage.setRead(true);
        imMessage.setDirection(MessageConst.MsgDirection.SEND);
        imMessage.setStatus(MessageConst.MessageStatus.UNSEND);
        return imMessage;
    }

    /**
     * 接收消息创建处理，不指定消息id
     * 
     * @param type
     *            消息类型
     * @return {@link com.dalremex.chat.message.IMMessage2}，类型不支持时为 null
     */
    public static IMMessage2 createRecvMessage(int type) {
        // An incoming message starts as unread, with direction RECV and status SUCCESS.
        IMMessage2 imMessage = createMessage(type);
        if (imMessage == null) return null;
        imMessage.setRead(false);
        imMessage.setDirection(MessageConst.MsgDirection.RECV);
        imMessage.setStatus(MessageConst.MessageStatus.SUCCESS);
        return imMessage;
    }
    
    /**
     * 发送消息创建处理，指定消息id
     * 
     * @param type
     *            消息类型
     * @return {@link com.dalremex.chat.message.IMMessage2}，类型不支持时为 null
     */
    public static IMMessage2 createSendMessage(int type,long msgId) {
        // Same preset as the id-less send variant, but the message keeps the caller's msgId
        // instead of drawing a new one.
        IMMessage2 imMessage = createMessage(type,msgId);
        if (imMessage == null) return null;
        imMessage.setRead(true);
        imMessage.setDirection(MessageConst.MsgDirection.SEND);
        imMessage.setStatus(MessageConst.MessageStatus.UNSEND);
        return imMessage;
    }

    /**
     * 接收消息创建处理，指定消息id
     * 
     * @param type
     *            消息类型
     * @return {@link com.dalremex.chat.message.IMMessage2}，类型不支持时为 null
     */
    public static IMMessage2 createRecvMessage(int type,long msgId) {
        IMMessage2 imMessage = createMessage(type,msgId);
        if (imMessage == null) return null;
        imMessage.setRead(false);
        imMessage.setDirection(MessageConst.MsgDirection.RECV);
        imMessage.setStatus(MessageConst.MessageStatus.SUCCESS);
        return imMessage;
    }


    /**
     * An unknown type such as 5 falls through every branch and returns null, which the public
     * methods pass back to the caller.
     */
    private static IMMessage2 createMessage(int type) {
        IMMessage2 IMMessage = null;
        if (type == 0) {// 文字
            IMMessage = new TextMessage2(type);
        } else if (type == 1) {// 图片
            IMMessage = new ImageMessage2(type);
        } else if (type == 3) {// 上传文件
            IMMessage = new MediaMessage2(type);
        } else if (type == 2) {// 语音
            IMMessage = new VoiceMessage2(type);
        } else if (type == 10) {// 自定义多媒体
            IMMessage = new CustomMessage2(type);
        } else if (type == 12) {//系统提示
            IMMessage = new SystemTipMessage2(type);
        }
        return IMMessage;
    }
    
    /**
     * Same type-to-class mapping as the overload above, passing msgId to each constructor.
     */
    private static IMMessage2 createMessage(int type,long msgId) {
        IMMessage2 IMMessage = null;
        if (type == 0) {// 文字
            IMMessage = new TextMessage2(type,msgId);
        } else if (type == 1) {// 图片
            IMMessage = new ImageMessage2(type,msgId);
        } else if (type == 3) {// 上传文件
            IMMessage = new MediaMessage2(type,msgId);
        } else if (type == 2) {// 语音
            IMMessage = new VoiceMessage2(type,msgId);
        } else if (type == 10) {// 自定义多媒体
            IMMessage = new CustomMessage2(type,msgId);
        }else if (type == 12) {//系统提示
            IMMessage = new SystemTipMessage2(type,msgId);
        } 
        return IMMessage;
    }


}
