package com.yy.yyappupdate.listener;

/**
 * An upgrade is a check followed, when a newer version is found, by its download.
 */
public interface UpgradeListener extends CheckListener, DownloadListener {
}
