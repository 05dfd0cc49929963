package com.yy.yycloud.bs2.client;

/**
 * Default settings of a TransferManager. It holds no session token: each request gives its own
 * through its token provider.
 */
public class BS2ClientConfig implements ClientConfig {
    @Override
    public String getSessionToken(String bucket, String key, String method) {
        return null;
    }
}
