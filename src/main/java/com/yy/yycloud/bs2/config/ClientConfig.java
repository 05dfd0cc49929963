package com.yy.yycloud.bs2.config;

/**
 * The client settings an upload carries; today the credentials alone.
 */
public interface ClientConfig extends com.yy.yycloud.bs2.auth.ClientConfig {
}
