package com.dalnolin.fitkit.tasks;

import androidx.annotation.NonNull;

/**
 * Creates a {@link Task} and completes it. Only the first completion counts; later calls leave
 * the task as it is.
 *
 * @param <T> the result type
 */
public class TaskCompletionSource<T> {

  private final TaskImpl<T> task = new TaskImpl<>();

  public TaskCompletionSource() {
  }

  /** The task is canceled when the token requests cancellation, unless it completed before. */
  public TaskCompletionSource(@NonNull CancellationToken token) {
    // Registered once here. If the task completed first, trySetCanceled returns false and the
    // earlier outcome stays.
    token.onCanceledRequested(task::trySetCanceled);
  }

  public void setResult(T result) {
    task.trySetResult(result);
  }

  public void setException(@NonNull Exception e) {
    task.trySetException(e);
  }

  @NonNull
  public Task<T> getTask() {
    return task;
  }
}
