package com.dalremex.chat;

import com.im.listener.IMCallBack;

//媒体下载回调
public interface IMDownloadCallBack extends IMCallBack
{
    /**
     * The downloaded file's url and the download result code.
     */
    void onDownloadRes(String url, int result);
}
