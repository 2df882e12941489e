package com.dalnolin.fitkit.tasks;

import androidx.annotation.NonNull;

/** Receives the failure of a task that failed. */
public interface OnFailureListener {

  /**
   * Not called when the task is canceled.
   */
  void onFailure(@NonNull Exception e);
}
