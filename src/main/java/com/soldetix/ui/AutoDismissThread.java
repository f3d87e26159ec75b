/*
 * Closes a DismissProfileDialog on its own after a fixed delay unless cancel() is called first:
 * the thread sleeps, checks the flag, and otherwise calls finish() on the dialog.
 */
package com.soldetix.ui;

import net.drasarex.Logger;

class AutoDismissThread extends Thread {

  final DismissProfileDialog dialog;

  private final int timeoutSeconds;       // seconds before the dialog closes itself
  /**
   * Volatile so that a cancel() from another thread is seen here once the sleep ends.
   */
  private volatile boolean cancelled;

  AutoDismissThread(DismissProfileDialog dialog) {
    this.dialog = dialog;
    this.timeoutSeconds = 10;
    this.cancelled = false;
  }

  public void cancel() {
    cancelled = true;
  }

  @Override
  public void run() {
    try {
      try {
        // 10 seconds becomes 10000 ms; an interrupt only cuts the sleep short, and the cancelled
        // check still decides whether the dialog closes.
        Thread.sleep(timeoutSeconds * 1000L);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
      if (cancelled) {
        return;
      }
    } catch (IllegalStateException e) {
      Logger.warn(DismissProfileDialog.logTag, "Cancel ascending ring because of IllegalStateException");
    }
    dialog.finish();
  }
}
