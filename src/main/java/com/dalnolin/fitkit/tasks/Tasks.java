package com.dalnolin.fitkit.tasks;

import androidx.annotation.NonNull;

import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;

/** Factory and waiting helpers for {@link Task}. */
public final class Tasks {

  private Tasks() {
  }

  /** Returns a task that is already canceled. */
  @NonNull
  public static <T> Task<T> forCanceled() {
    TaskImpl<T> task = new TaskImpl<>();
    task.trySetCanceled();
    return task;
  }

  /**
   * Blocks until the task completes and returns its result. A failure is thrown as an {@link
   * ExecutionException} whose cause is the failure; cancellation as a {@link
   * CancellationException}.
   */
  public static <T> T await(@NonNull Task<T> task)
      throws ExecutionException, InterruptedException {
    CountDownLatch done = new CountDownLatch(1);
    // A continuation runs on every outcome; it runs on the completing thread.
    task.continueWith(Runnable::run, completed -> {
      done.countDown();
      return null;
    });
    // The thread that is meant to complete the task must not call this, or it waits forever.
    done.await();
    if (task.isCanceled()) {
      throw new CancellationException("Task is canceled");
    }
    Exception failure = task.getException();
    if (failure != null) {
      throw new ExecutionException(failure);
    }
    return task.getResult();
  }
}
