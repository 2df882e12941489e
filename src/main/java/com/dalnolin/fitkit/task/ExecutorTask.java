/*
 * Pairs a runnable with its executor so SerialExecutor can queue both and run them later.
 */
package com.dalnolin.fitkit.task;

import java.util.concurrent.Executor;

public final class ExecutorTask {
  public final Executor executor;
  public final Runnable command;

  public ExecutorTask(Executor executor, Runnable runnable, EmptyHolder emptyHolder) {
    this.executor = executor;
    this.command = runnable;
  }
}
