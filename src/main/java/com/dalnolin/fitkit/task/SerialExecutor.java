package com.dalnolin.fitkit.task;

import androidx.annotation.GuardedBy;
import androidx.annotation.NonNull;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Serial executor manages and limits the number of executing runnables starting with serial
 * execution and always keeping just one executing runnable at any given moment.
 */
public class SerialExecutor {

  /**
   * Guards pending and running, not ownerThread.
   */
  public final Object lock = new Object();
  @GuardedBy("lock")
  public final Queue pending = new ArrayDeque<>();
  public final AtomicReference ownerThread = new AtomicReference<>();
  // Indicates that a task is being executed.
  // Guarded by lock.
  @GuardedBy("lock")
  public boolean running;

  /**
   * Executes the runnable immediately if there is no other executing Runnable.
   * Otherwise, registers the runnable to be run when all the previously
   * registered runnables are finished.
   */
  public void schedule(@NonNull Executor executor, @NonNull Runnable runnable) {
    synchronized (lock) {
      // While a task runs, new work waits in FIFO order with its own executor.
      if (running) {
        pending.add(new ExecutorTask(executor, runnable, null));
        return;
      }
      running = true;
    }

    // Runs outside the lock so the executor cannot deadlock with schedule.
    executeTask(executor, runnable);
  }

  /**
   * Runs the next pending task, or marks the executor as idle if there is none.
   */
  public final void runNext() {
    ExecutorTask task;
    synchronized (lock) {
      if (pending.isEmpty()) {
        // Cleared only when the queue is empty, so the next schedule call starts work directly.
        running = false;
        return;
      }

      task = (ExecutorTask) pending.remove();
    }
    executeTask(task.executor, task.command);
  }

  /**
   * Runs the task on the given executor, moving on to the next one if it is rejected.
   */
  public final void executeTask(Executor executor, Runnable runnable) {
    final SequentialRunnable sequentialRunnable = new SequentialRunnable(this, runnable);
    try {
      executor.execute(sequentialRunnable);
    } catch (RejectedExecutionException e) {
      // A rejected task is dropped and the queue moves on; otherwise running would stay true
      // forever.
      runNext();
    }
  }

  public static AtomicReference getOwner(SerialExecutor serialExecutor) {
    return serialExecutor.ownerThread;
  }

  public static void advance(SerialExecutor serialExecutor) {
    serialExecutor.runNext();
  }
}
