package com.dalnolin.fitkit.task;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.dalnolin.fitkit.exceptions.ProcessingException;

/**
 * An implementation of {@link TaskRunner} to be subclassed to manage resources with defined
 * runTask() method.
 *
 * @param <T> the task result type
 * @param <S> the task input type
 */
public abstract class ResourceTask<T, S extends TaskInput> extends TaskRunner {

  /**
   * Runs the task.
   */
  @NonNull
  @WorkerThread
  public abstract T runTask(@NonNull S input) throws ProcessingException;
}
