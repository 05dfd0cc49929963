/*
 * Names DownloadListener for download callbacks without adding any methods.
 */
package com.yy.yyappupdate.callback;

import com.yy.yyappupdate.listener.DownloadListener;

public interface ApkDownloadCallback extends DownloadListener {
}
