package com.yy.yyappupdate.listener;

import com.yy.yyappupdate.callback.data.QueryResult;

/**
 * Result of a version check: 200 a newer version, 204 none, 101 the check failed.
 */
public interface CheckListener {
    int UPDATE = 200;
    int NO_UPDATE = 204;
    int ERROR = 101;

    void onQueryResult(int type, QueryResult result);
}
