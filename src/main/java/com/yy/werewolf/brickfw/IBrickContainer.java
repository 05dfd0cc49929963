/*
 * Host that bricks reach through getContainer. Bricks send it an event with an optional payload
 * and ask it to update or reload its data.
 */
package com.yy.werewolf.brickfw;

/**
 * Brick依赖的容器，用于更新Brick的数据、处理特定的消息事件
 */
public interface IBrickContainer {
    public enum Event {
        TO_WEB_ARTICLE,
        TO_ORIGIN_PAGE,
        TO_WEB_FAVOR,
        TO_WEB_SHARE_GUIDE,
        FOLLOW_ORIGIN,
        CANCEL_FOLLOW_ORIGIN,
        INVITE_FRIEND
    }

    /***
     * 处理特定的消息事件
     *
     * @param event 事件类型
     * @param data  事件数据
     */
    void handleBrickEvent(Event event, Object data);

    /**
     * 更新数据
     */
    void update();

    /**
     * 重新加载数据
     */
    void reload();
}
