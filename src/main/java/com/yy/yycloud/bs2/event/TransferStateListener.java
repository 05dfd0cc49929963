/*
 * Callback for transfer state changes, such as DeleteTask's InProgress, Completed and Failed; NOOP
 * ignores every change.
 */
package com.yy.yycloud.bs2.event;

import com.yy.yycloud.bs2.transfer.Transfer;

public interface TransferStateListener {
  public final static TransferStateListener NOOP = new TransferStateListener() {
      @Override
    public void transferStateChanged(Transfer.TransferState state) {}
  };
  
  /** state changed */
  void transferStateChanged(Transfer.TransferState state);
}
