package com.yy.android.independentlogin;

/**
 * The uid provider the statistics SDK is given: a().d() is the uid of the signed-in account, 0 when none.
 */
public final class a_2 {

    private static final a_2 INSTANCE = new a_2();

    public static a_2 a() {
        return INSTANCE;
    }

    public long d() {
        return LoginInfo.getInstance().getUid();
    }
}
