package com.dalnolin.fitkit.tasks;

/** Receives the result of a task that succeeded. */
public interface OnSuccessListener<T> {

  /**
   * Runs on the executor given to addOnSuccessListener.
   */
  void onSuccess(T result);
}
