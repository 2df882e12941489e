/*
 * Does nothing; Cleaner registers itself with it as a cleanup action.
 */
package com.dalnolin.fitkit.task;

public final class NoOpRunnable implements Runnable {
  public static final NoOpRunnable INSTANCE = new NoOpRunnable();

  @Override
  public final void run() {
  }
}
