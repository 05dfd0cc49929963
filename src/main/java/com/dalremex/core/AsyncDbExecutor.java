/*
 * Interface for queuing database operations asynchronously and reporting a first-install flag.
 */
package com.dalremex.core;

public interface AsyncDbExecutor {
    public boolean getIsFirstInstall();
    public void startAsyncWork(DbOperation dbOp);
}
