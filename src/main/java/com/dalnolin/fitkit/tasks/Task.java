package com.dalnolin.fitkit.tasks;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.Executor;

/**
 * The result of an asynchronous operation, completed once: successfully, with a failure, or
 * canceled.
 *
 * @param <T> the result type
 */
public abstract class Task<T> {

  /**
   * Returns the result of a successful task. A failed task throws a {@link
   * RuntimeExecutionException} whose cause is the failure, a canceled one a {@link
   * java.util.concurrent.CancellationException}, and an incomplete one an {@link
   * IllegalStateException}.
   */
  public abstract T getResult();

  /** Returns the failure of a failed task, else null. */
  @Nullable
  public abstract Exception getException();

  /**
   * True once the task has completed in any way: success, failure or cancellation.
   */
  public abstract boolean isComplete();

  /** True when the task completed with a result, neither failed nor canceled. */
  public abstract boolean isSuccessful();

  /**
   * A canceled task is complete but not successful, and getException returns null for it.
   */
  public abstract boolean isCanceled();

  /**
   * Returns a task completed by the continuation, which runs on the executor once this task
   * completes, whatever the outcome.
   */
  @NonNull
  public abstract <R> Task<R> continueWith(
      @NonNull Executor executor, @NonNull Continuation<T, R> continuation);

  /** The listener runs on the executor if and once this task succeeds. */
  @NonNull
  public abstract Task<T> addOnSuccessListener(
      @NonNull Executor executor, @NonNull OnSuccessListener<? super T> listener);

  /** The listener runs on the executor if and once this task fails; not on cancellation. */
  @NonNull
  public abstract Task<T> addOnFailureListener(
      @NonNull Executor executor, @NonNull OnFailureListener listener);
}
