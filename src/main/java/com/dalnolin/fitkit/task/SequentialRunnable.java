/*
 * Closing the ThreadGuard after the task, whether it returns or throws, frees ownership and starts
 * SerialExecutor's next queued task.
 */
package com.dalnolin.fitkit.task;

/** Runs a task while the serial executor records the current thread as its owner. */
public final class SequentialRunnable implements Runnable {
  public final SerialExecutor serialExecutor;
  public final Runnable runnable;

  public SequentialRunnable(SerialExecutor serialExecutor, Runnable runnable) {
    this.serialExecutor = serialExecutor;
    this.runnable = runnable;
  }

  @Override
  public final void run() {
    // The constructor fails if another thread already owns the executor.
    ThreadGuard guard = new ThreadGuard(serialExecutor, null);
    try {
      runnable.run();
    } catch (Throwable throwable) {
      try {
        guard.close();
      } catch (Throwable closeError) {
        try {
          // Reflection attaches a close failure to the task's error where addSuppressed exists;
          // otherwise the close failure is dropped.
          Throwable.class.getDeclaredMethod("addSuppressed", Throwable.class)
              .invoke(throwable, closeError);
        } catch (Exception ignored) {
        }
      }

      throw throwable;
    }
    guard.close();
  }
}
