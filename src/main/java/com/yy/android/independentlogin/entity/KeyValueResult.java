/*
 * Public key, type and value strings, alongside the inherited result code and message.
 */
package com.yy.android.independentlogin.entity;

public class KeyValueResult extends BaseResult {
    public String key;
    public String type;
    public String value;
}
