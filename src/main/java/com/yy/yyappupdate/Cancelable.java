/*
 * One-method contract for stopping a running operation, such as an upgrade.
 */
package com.yy.yyappupdate;

/**
 * 取消当前的操作
 */
public interface Cancelable {
    void cancel();
}
