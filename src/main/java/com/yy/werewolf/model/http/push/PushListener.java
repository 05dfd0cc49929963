package com.yy.werewolf.model.http.push;

/**
 *  @ClassName:  PushListener  
 *  @Description: 接受推送消息接口
 */
public interface PushListener {

    /**
     * 推送消息回调接口
     * @param type 推送消息类型标识
     * @param message  推送消息内容
     */
    void onPushMessage(String type, String message);
}
