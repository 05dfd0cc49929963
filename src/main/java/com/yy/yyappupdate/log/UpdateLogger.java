package com.yy.yyappupdate.log;

/**
 * A host app's log, given priorities of android.util.Log.
 */
public interface UpdateLogger {
    void log(int priority, String tag, Object... content);
}
