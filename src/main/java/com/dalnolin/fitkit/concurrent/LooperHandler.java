package com.dalnolin.fitkit.concurrent;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

/** A handler bound to the given looper. */
public class LooperHandler extends Handler {

  /**
   * Messages and runnables posted here run on the looper's thread.
   */
  public LooperHandler(@NonNull Looper looper) {
    super(looper);
  }
}
