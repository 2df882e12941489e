package com.dalnolin.fitkit.tasks;

import androidx.annotation.NonNull;

/** Thrown by {@link Task#getResult()} on a failed task; the cause is the task's failure. */
public final class RuntimeExecutionException extends RuntimeException {

  /**
   * The cause is required and is the task's failure.
   */
  public RuntimeExecutionException(@NonNull Exception cause) {
    super(cause);
  }
}
