package com.dalnolin.fitkit.task;

import com.google.common.base.Preconditions;

import java.io.Closeable;

/** If you have an instance of this class, the code is being executed in a managed thread. */
public final class ThreadGuard implements Closeable {
  public final SerialExecutor serialExecutor;

  public ThreadGuard(SerialExecutor serialExecutor, ThreadToken threadToken) {
    this.serialExecutor = serialExecutor;
    // Ownership is taken atomically; a non-null previous owner means two tasks of one serial
    // executor overlap, and the check throws.
    Preconditions.checkState(SerialExecutor.getOwner(serialExecutor).getAndSet(Thread.currentThread()) == null);
  }

  @Override
  public final void close() {
    // Ownership is cleared before advancing, otherwise the next task's guard would find an owner
    // and fail.
    SerialExecutor.getOwner(this.serialExecutor).set(null);
    SerialExecutor.advance(this.serialExecutor);
  }
}
