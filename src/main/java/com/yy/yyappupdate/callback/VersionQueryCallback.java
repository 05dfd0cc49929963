/*
 * Names CheckListener for version-check callbacks without adding any methods.
 */
package com.yy.yyappupdate.callback;

import com.yy.yyappupdate.listener.CheckListener;

public interface VersionQueryCallback extends CheckListener {
}
