package com.dalnolin.fitkit.task;

import com.dalnolin.fitkit.tasks.CancellationToken;
import com.dalnolin.fitkit.tasks.CancellationTokenSource;
import com.dalnolin.fitkit.tasks.TaskCompletionSource;

import java.util.concurrent.Executor;

/**
 * Executor wrapper that settles the task when the delegate rejects a runnable.
 */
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
    Executor executor = this.delegate;
    CancellationToken cancellationToken = this.token;
    CancellationTokenSource cancellationSource = this.source;
    TaskCompletionSource taskCompletionSource = this.completer;
    try {
      executor.execute(runnable);
    } catch (RuntimeException e) {
      // A rejection after cancellation cancels the task instead of failing it; the exception is
      // still rethrown to the caller.
      if (cancellationToken.isCancellationRequested()) {
        cancellationSource.cancel();
      } else {
        taskCompletionSource.setException(e);
      }
      throw e;
    }
  }
}
