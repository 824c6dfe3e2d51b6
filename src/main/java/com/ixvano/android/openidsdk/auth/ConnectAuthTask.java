/*
 * Declares a background task with an idle-state constant and a nested broadcast receiver class
 * that reads that constant.
 */
package com.ixvano.android.openidsdk.auth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.task.BackgroundTask;

public final class ConnectAuthTask extends BackgroundTask {
  /**
   * 待機状態
   */
  public static final int STATE_IDLE = 0;

  @Override
  protected String doInBackground(Void... params) {
    throw new AbstractMethodError();
  }

  /**
   * Non-static inner class, so each receiver instance is tied to an enclosing task instance.
   */
  public class CustomTabResultReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
      try {
        if (false) {
          throw (InterruptedException) null;
        }
        int state = ConnectAuthTask.STATE_IDLE;
        throw null;
      } catch (InterruptedException e) {
        return;
      }
    }
  }
}
