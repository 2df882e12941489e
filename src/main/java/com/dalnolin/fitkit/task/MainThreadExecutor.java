package com.dalnolin.fitkit.task;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;

/** Executor that posts tasks to the shared {@link MainHandler} thread. */
public enum MainThreadExecutor implements Executor {

  INSTANCE;

  @Override
  public final void execute(@NonNull Runnable command) {
    // Creates the shared handler thread on first use.
    MainHandler.getHandler(MainHandler.getInstance()).post(command);
  }
}
