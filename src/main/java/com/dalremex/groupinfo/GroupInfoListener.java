package com.dalremex.groupinfo;

import com.im.listener.IMListener;

/** 群信息监听器. */
public interface GroupInfoListener extends IMListener {
}
