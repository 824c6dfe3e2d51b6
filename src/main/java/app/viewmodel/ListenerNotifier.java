/*
 * Runs every registered NotifyListener and refuses any thread but the main one with an
 * IllegalStateException. The main thread is looked up from the main Looper once and cached in the
 * shared AppConstants.mainThread field.
 */
package app.viewmodel;

import android.os.Looper;

import app.coroutines.AppConstants;
import app.lifecycle.Notifiable;
import app.listeners.NotifyListener;

import java.util.HashSet;

public final class ListenerNotifier implements Notifiable {
  public final HashSet listeners = new HashSet();

  public final void notifyListeners() {
    if (AppConstants.mainThread == null) {
      AppConstants.mainThread = Looper.getMainLooper().getThread();
    }
    if (Thread.currentThread() != AppConstants.mainThread) {
      throw new IllegalStateException("Must be called on the Main thread.");
    }
    for (NotifyListener listener : (HashSet<NotifyListener>) listeners) {
      listener.onNotify();
    }
  }
}
