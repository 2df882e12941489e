/*
 * Runs a callable and reports the outcome through a task completer. A returned value becomes the
 * task's result, and a ProcessingException is passed on as is. Any other exception is wrapped in a
 * ProcessingException with code 13.
 */
package com.dalnolin.fitkit.task;

import com.dalnolin.fitkit.exceptions.ProcessingException;
import com.dalnolin.fitkit.tasks.TaskCompletionSource;

import java.util.concurrent.Callable;

public final class CallableRunnable implements Runnable {
  public final Callable callable;
  public final TaskCompletionSource completer;

  public CallableRunnable(Callable callable, TaskCompletionSource taskCompletionSource) {
    this.callable = callable;
    this.completer = taskCompletionSource;
  }

  @Override
  public final void run() {
    Object result;
    try {
      result = callable.call();
    } catch (ProcessingException e) {
      completer.setException(e);
      // Returning here keeps setResult from running after an exception is set.
      return;
    } catch (Exception e) {
      completer.setException(new ProcessingException("Internal error has occurred when executing ML Kit tasks", 13, e));
      return;
    }
    completer.setResult(result);
  }
}
