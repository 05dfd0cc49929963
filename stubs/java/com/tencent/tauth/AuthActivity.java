package com.tencent.tauth;

import android.app.Activity;

/** Stand-in for QQ's SDK: the activity QQ's sign-in returns through; it must be declared. */
public class AuthActivity extends Activity {
}
