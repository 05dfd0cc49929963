package com.yy.yycloud.bs2.dns;

import java.util.List;

/**
 * Turns a BS2 host name into the addresses ("ip" or "ip:port") to connect to.
 */
public interface DnsResolver {
    List<String> resovle(String host);
}
