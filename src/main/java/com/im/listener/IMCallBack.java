package com.im.listener;

/**
 * 该接口用于IM回调
 */
public interface IMCallBack {
}
