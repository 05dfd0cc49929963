/*
 * Stand-in for the outside statistics SDK's logger interface (obfuscated name kept), written from its callers.
 */
package com.yy.hiidostatis.api;

public interface e {
    void write(int level, String message);

    boolean outputDebug();
}
