package com.dalnolin.fitkit.tasks;

import androidx.annotation.NonNull;

/**
 * Work that follows a completed task and turns it into a new result.
 *
 * @param <T> the source task's result type
 * @param <R> the new result type
 */
public interface Continuation<T, R> {

  /**
   * This receives the completed source task whatever its outcome. Check it before calling
   * getResult, which throws unless the task succeeded.
   */
  R then(@NonNull Task<T> task) throws Exception;
}
