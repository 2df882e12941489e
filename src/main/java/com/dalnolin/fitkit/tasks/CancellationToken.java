package com.dalnolin.fitkit.tasks;

import androidx.annotation.GuardedBy;
import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells whether its {@link CancellationTokenSource} asked for cancellation, and runs the listeners
 * registered for that request.
 */
public final class CancellationToken {

  /**
   * This lock guards the flag and the list. Listeners always run outside it, so they can call back
   * into the token without deadlock.
   */
  private final Object lock = new Object();
  @GuardedBy("lock")
  private boolean cancellationRequested;
  @GuardedBy("lock")
  private final List<Runnable> listeners = new ArrayList<>();

  CancellationToken() {
  }

  public boolean isCancellationRequested() {
    synchronized (lock) {
      return cancellationRequested;
    }
  }

  /** Runs the listener when cancellation is requested, or at once if it was already. */
  public void onCanceledRequested(@NonNull Runnable listener) {
    synchronized (lock) {
      // Checking and adding under one lock means a listener is either queued before cancel copies
      // the list or run below. It is never lost and never run twice.
      if (!cancellationRequested) {
        listeners.add(listener);
        return;
      }
    }
    listener.run();
  }

  void cancel() {
    List<Runnable> toRun;
    synchronized (lock) {
      // A repeated cancel does nothing, so each listener runs at most once.
      if (cancellationRequested) {
        return;
      }
      cancellationRequested = true;
      toRun = new ArrayList<>(listeners);
      listeners.clear();
    }
    for (Runnable listener : toRun) {
      listener.run();
    }
  }
}
