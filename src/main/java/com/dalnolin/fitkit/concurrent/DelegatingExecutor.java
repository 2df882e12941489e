package com.dalnolin.fitkit.concurrent;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

/** An executor that hands its work to an underlying executor service. */
public abstract class DelegatingExecutor implements Executor {

  @NonNull
  public abstract ExecutorService getExecutorService();

  /**
   * Declared as Object, so callers must cast to the type they expect.
   */
  @NonNull
  public abstract Object getExecutor();
}
