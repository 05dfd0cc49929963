package com.im.listener;

/**
 * 该接口用于IM监听器
 */
public interface IMListener {

}
