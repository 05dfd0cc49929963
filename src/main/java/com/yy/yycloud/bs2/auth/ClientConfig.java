package com.yy.yycloud.bs2.auth;

/**
 * Gives the session token sent as Authorization with each BS2 request.
 */
public interface ClientConfig {
    String getSessionToken(String bucket, String key, String method);
}
