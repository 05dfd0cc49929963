/*
 * Holds an install failure's message text, set once at construction.
 */
package com.yy.yyappupdate.callback.data;

public class InstallError {
    public final String message;

    public InstallError(String message) {
        this.message = message;
    }
}
