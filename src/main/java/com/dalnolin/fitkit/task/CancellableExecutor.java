/*
 * Wraps an executor so that a failed hand-off still settles the task. If the delegate throws a
 * RuntimeException, the task is cancelled when the caller's token requests it, and failed with
 * that exception otherwise.
 */
package com.dalnolin.fitkit.task;

import com.dalnolin.fitkit.tasks.CancellationToken;
import com.dalnolin.fitkit.tasks.CancellationTokenSource;
import com.dalnolin.fitkit.tasks.TaskCompletionSource;

import java.util.concurrent.Executor;

public final class CancellableExecutor implements Executor {
  public final Executor delegate;
  public final CancellationToken token;
  public final CancellationTokenSource source;
  public final TaskCompletionSource completer;

  public CancellableExecutor(Executor executor, CancellationToken cancellationToken,
      CancellationTokenSource cancellationSource, TaskCompletionSource taskCompletionSource) {
    this.delegate = executor;
    this.token = cancellationToken;
    this.source = cancellationSource;
    this.completer = taskCompletionSource;
  }

  @Override
  public final void execute(Runnable runnable) {
    try {
      delegate.execute(runnable);
    } catch (RuntimeException e) {
      if (token.isCancellationRequested()) {
        source.cancel();
      } else {
        completer.setException(e);
      }
      // Rethrown so the caller sees it too; SerialExecutor catches a rejection here and starts its
      // next pending task.
      throw e;
    }
  }
}
