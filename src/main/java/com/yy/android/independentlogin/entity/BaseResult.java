/*
 * Holds a result code and message, both strings and null until set. GrantResult, KeyValueResult
 * and ProfileResult inherit them, and GrantResult.toJson does not write them.
 */
package com.yy.android.independentlogin.entity;

public class BaseResult {

    private String resultCode;
    private String resultMessage;

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public void setResultMessage(String resultMessage) {
        this.resultMessage = resultMessage;
    }

}
