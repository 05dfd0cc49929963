package com.tencent.connect.common;

import android.app.Activity;

/** Stand-in for QQ's SDK: the activity QQ's share returns through; it must be declared. */
public class AssistActivity extends Activity {
}
