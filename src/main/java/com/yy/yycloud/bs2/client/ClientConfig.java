package com.yy.yycloud.bs2.client;

/**
 * The client settings given to TransferManager and to each request.
 */
public interface ClientConfig extends com.yy.yycloud.bs2.config.ClientConfig {
}
