package com.dalnolin.fitkit.task;

import java.util.concurrent.ThreadFactory;

/** Creates threads that set up the local task queue of {@link TaskExecutor} before running. */
public final class ThreadFactoryWrapper implements ThreadFactory {
  public final ThreadFactory delegate;

  public ThreadFactoryWrapper(ThreadFactory threadFactory) {
    this.delegate = threadFactory;
  }

  @Override
  public final Thread newThread(Runnable runnable) {
    // Each pool thread gets a local queue before running its first task.
    return this.delegate.newThread(() -> TaskExecutor.runWithLocalQueue(runnable));
  }
}
