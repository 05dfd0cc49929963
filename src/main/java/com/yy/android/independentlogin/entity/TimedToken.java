/*
 * Pairs a token string with a long timestamp. The fields are package-private, so classes in this
 * package can read and set them without the accessors.
 */
package com.yy.android.independentlogin.entity;

public class TimedToken {
    String token;
    long timestamp;
    
    public String getToken() {
        return token;
    }
    public void setToken(String token) {
        this.token = token;
    }
    public long getTimestamp() {
        return timestamp;
    }
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
    
}
