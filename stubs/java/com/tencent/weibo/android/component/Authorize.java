package com.tencent.weibo.android.component;

import android.app.Activity;

/** Stand-in for Tencent Weibo's SDK: its web sign-in screen, started when the app is missing. */
public class Authorize extends Activity {
}
