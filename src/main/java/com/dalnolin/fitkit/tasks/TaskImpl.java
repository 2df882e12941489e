/*
 * Keeps one task outcome behind a single lock and runs callbacks once it is set. All three trySet
 * methods go through complete, which records the first outcome, snapshots and clears the waiting
 * callbacks under the lock, and runs them after releasing it. whenComplete queues a callback while
 * the task is open and dispatches it at once otherwise, always handing it to its own executor;
 * continueWith and both listener methods are built on it.
 */
package com.dalnolin.fitkit.tasks;

import androidx.annotation.GuardedBy;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;

/**
 * The task that a {@link TaskCompletionSource} completes. Callbacks added before completion wait in
 * a list; those added after completion are dispatched at once.
 */
final class TaskImpl<T> extends Task<T> {

  /**
   * Guards every field below; complete and whenComplete release it before running any callback.
   */
  private final Object lock = new Object();
  @GuardedBy("lock")
  private boolean complete;
  @GuardedBy("lock")
  private boolean canceled;
  @GuardedBy("lock")
  private T result;
  @GuardedBy("lock")
  private Exception exception;
  @GuardedBy("lock")
  private final List<Runnable> onComplete = new ArrayList<>();

  @Override
  public T getResult() {
    synchronized (lock) {
      // Checked first, because before completion result is still null and would pass for a
      // success.
      if (!complete) {
        throw new IllegalStateException("Task is not yet complete");
      }
      if (canceled) {
        throw new CancellationException("Task is already canceled");
      }
      if (exception != null) {
        throw new RuntimeExecutionException(exception);
      }
      return result;
    }
  }

  @Nullable
  @Override
  public Exception getException() {
    synchronized (lock) {
      return exception;
    }
  }

  @Override
  public boolean isComplete() {
    synchronized (lock) {
      return complete;
    }
  }

  @Override
  public boolean isSuccessful() {
    synchronized (lock) {
      return complete && !canceled && exception == null;
    }
  }

  @Override
  public boolean isCanceled() {
    synchronized (lock) {
      return canceled;
    }
  }

  @NonNull
  @Override
  public <R> Task<R> continueWith(
      @NonNull Executor executor, @NonNull Continuation<T, R> continuation) {
    TaskCompletionSource<R> next = new TaskCompletionSource<>();
    whenComplete(executor, () -> {
      R value;
      try {
        value = continuation.then(this);
      } catch (RuntimeExecutionException e) {
        // The wrapper of getResult: the new task fails with the source's own failure.
        next.setException((Exception) e.getCause());
        return;
      } catch (Exception e) {
        // Anything else fails the new task, including the CancellationException getResult throws
        // for a canceled source, so a canceled source gives a failed task, not a canceled one.
        next.setException(e);
        return;
      }
      next.setResult(value);
    });
    return next.getTask();
  }

  @NonNull
  @Override
  public Task<T> addOnSuccessListener(
      @NonNull Executor executor, @NonNull OnSuccessListener<? super T> listener) {
    whenComplete(executor, () -> {
      // Skips failed and canceled tasks, so getResult cannot throw here.
      if (isSuccessful()) {
        listener.onSuccess(getResult());
      }
    });
    return this;
  }

  @NonNull
  @Override
  public Task<T> addOnFailureListener(
      @NonNull Executor executor, @NonNull OnFailureListener listener) {
    whenComplete(executor, () -> {
      // A canceled task has a null exception, so this listener is skipped on cancellation.
      Exception failure = getException();
      if (failure != null) {
        listener.onFailure(failure);
      }
    });
    return this;
  }

  boolean trySetResult(T value) {
    return complete(value, null, false);
  }

  boolean trySetException(@NonNull Exception e) {
    return complete(null, e, false);
  }

  boolean trySetCanceled() {
    return complete(null, null, true);
  }

  /** Runs the callback on the executor once the task is complete. */
  private void whenComplete(Executor executor, Runnable callback) {
    Runnable dispatch = () -> executor.execute(callback);
    synchronized (lock) {
      // Test and add share the lock with complete, so the callback either lands in complete's
      // snapshot or sees complete set, never both or neither.
      if (!complete) {
        onComplete.add(dispatch);
        return;
      }
    }
    dispatch.run();
  }

  /** Completes the task unless it is complete already, then dispatches the waiting callbacks. */
  private boolean complete(T value, Exception e, boolean cancel) {
    List<Runnable> callbacks;
    synchronized (lock) {
      // Later completions change nothing: setResult then setException keeps the result and returns
      // false.
      if (complete) {
        return false;
      }
      complete = true;
      result = value;
      exception = e;
      canceled = cancel;
      callbacks = new ArrayList<>(onComplete);
      onComplete.clear();
    }
    for (Runnable callback : callbacks) {
      callback.run();
    }
    return true;
  }
}
