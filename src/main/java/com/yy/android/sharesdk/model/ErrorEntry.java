/*
 * Plain holder pairing an error code with its message, which ShareEnvironment.addErrorEntry passes
 * on to its TokenStore.
 */
package com.yy.android.sharesdk.model;

public class ErrorEntry {
    public int code;
    public String message;
}
