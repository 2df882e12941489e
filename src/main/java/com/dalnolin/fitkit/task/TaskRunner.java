package com.dalnolin.fitkit.task;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.WorkerThread;

import com.google.common.base.Preconditions;
import com.dalnolin.fitkit.concurrent.ReleaseHook;
import com.dalnolin.fitkit.exceptions.ProcessingException;
import com.dalnolin.fitkit.tasks.CancellationToken;
import com.dalnolin.fitkit.tasks.CancellationTokenSource;
import com.dalnolin.fitkit.tasks.Task;
import com.dalnolin.fitkit.tasks.TaskCompletionSource;
import com.dalnolin.fitkit.tasks.Tasks;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A simple {@link Task} runner that performs asynchronous single-threaded resource management and
 * reference counting.
 */
public abstract class TaskRunner {

  /**
   * Counts the calls to retain() not yet matched by a release.
   */
  public final AtomicInteger pendingCount = new AtomicInteger(0);
  /**
   * Tracks the state of initialization.
   */
  public final AtomicBoolean initialized = new AtomicBoolean(false);
  /**
   * All the calls to load() and unload() guarded by the serial executor.
   */
  @NonNull
  public final SerialExecutor taskQueue = new SerialExecutor();

  /**
   * Increases usage count.
   */
  public void retain() {
    // Must be called before callAsync or releaseAsync, whose preconditions need a positive count.
    pendingCount.incrementAndGet();
  }

  /**
   * Decreases usage count, and if it reaches 0 call unload().
   */
  public void release(@NonNull Executor executor) {
    releaseAsync(executor);
  }

  /**
   * See {@link #release(Executor)} except that it returns a {@link Task} that completes when the
   * resources have actually been released.
   */
  @NonNull
  public Task<Void> releaseAsync(@NonNull Executor executor) {
    // Checked up front so an unmatched release fails on the caller's thread instead of inside the
    // queue.
    Preconditions.checkState(pendingCount.get() > 0);
    TaskCompletionSource completer = new TaskCompletionSource();
    // Runs on the serial queue, so unload never overlaps load or a running task.
    taskQueue.schedule(executor, () -> {
      int update = pendingCount.decrementAndGet();
      Preconditions.checkState(update >= 0);
      if (update == 0) {
        // Only the release that drops the count to zero unloads; the flag is reset so the next
        // task loads again.
        unload();
        // resetLoaded
        this.initialized.set(false);
      }
      ReleaseHook.onRelease();
      completer.setResult(null);
    });
    return completer.getTask();
  }

  /**
   * Runs the callable on the executor, loading resources first if needed. The returned task is
   * canceled when the token requests cancellation.
   */
  @NonNull
  public <T> Task<T> callAsync(
      @NonNull Executor executor, @NonNull Callable<T> callable, @NonNull CancellationToken cancellationToken) {
    Preconditions.checkState(pendingCount.get() > 0);

    // An already cancelled token returns at once without touching the serial queue.
    if (cancellationToken.isCancellationRequested()) {
      return Tasks.forCanceled();
    }

    CancellationTokenSource cancellationSource = new CancellationTokenSource();
    // The completer is tied to this internal source, so cancelling it cancels the returned task.
    TaskCompletionSource completer = new TaskCompletionSource(cancellationSource.getToken());

    // Wraps the executor so a rejected execution still settles the returned task.
    CancellableExecutor guardedExecutor =
        new CancellableExecutor(executor, cancellationToken, cancellationSource, completer);

    taskQueue.schedule(guardedExecutor,
        () -> {
          // Check for cancellation before loading, to avoid having to create models that are not
          // needed.
          if (cancellationToken.isCancellationRequested()) {
            cancellationSource.cancel();
            return;
          }

          T result;
          try {
            try {
              if (!initialized.get()) {
                // Load happens lazily on the serial queue, at most once until the next unload.
                load();
                initialized.set(true);
              }
              // Re-check for cancellation after loading, to avoid having to do inference if the
              // client doesn't need the result anymore.
              if (cancellationToken.isCancellationRequested()) {
                cancellationSource.cancel();
                return;
              }
              result = callable.call();
            } catch (RuntimeException e) {
              // Runtime errors become ProcessingException with code 13; checked exceptions pass
              // through unchanged.
              throw new ProcessingException("Internal error has occurred when executing ML Kit tasks", 13, e);
            }

            // cancel once more to check for cancellation during processing
            if (cancellationToken.isCancellationRequested()) {
              cancellationSource.cancel();
            } else {
              completer.setResult(result);
            }
          } catch (Exception e) {
            // cancel once more to check for cancellation during processing
            if (cancellationToken.isCancellationRequested()) {
              cancellationSource.cancel();
            } else {
              completer.setException(e);
            }
          }
        });

    return completer.getTask();
  }

  /**
   * Loads the resources before the first task runs.
   */
  @VisibleForTesting
  @WorkerThread
  public abstract void load() throws ProcessingException;

  /**
   * Frees the resources once the usage count drops to 0.
   */
  @WorkerThread
  public abstract void unload();
}
