/*
 * Callback interface for transfer progress events and for the persistable state that
 * TransferManager.resume can restart an upload from; NOOP ignores both calls, for callers that
 * must pass a listener.
 */
package com.yy.yycloud.bs2.event;

import com.yy.yycloud.bs2.transfer.PersistableTransfer;

public interface TransferProgressListener {
  public final static TransferProgressListener NOOP = new TransferProgressListener() {
    public void progressChanged(ProgressEvent progressEvent) {}

    public void onPersistableTransfer(PersistableTransfer persistableTransfer) {}
  };
  
  /** progress changed */
  void progressChanged(ProgressEvent progressEvent);
  
  /** resume interrupt point */
  void onPersistableTransfer(PersistableTransfer persistableTransfer);
}
