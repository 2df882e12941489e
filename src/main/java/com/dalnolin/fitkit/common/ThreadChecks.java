package com.dalnolin.fitkit.common;

import android.os.Looper;

/** Checks of the thread a call runs on. */
public final class ThreadChecks {

  private ThreadChecks() {
  }

  /** Fails when called on the main thread. */
  public static void checkWorkerThread() {
    // Any thread other than the main looper's passes, including threads running their own Looper.
    if (Looper.getMainLooper().isCurrentThread()) {
      throw new IllegalStateException("Must not be called on the main thread");
    }
  }
}
