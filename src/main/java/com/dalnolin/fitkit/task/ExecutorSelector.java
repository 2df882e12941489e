package com.dalnolin.fitkit.task;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalnolin.fitkit.supplier.Supplier;

import java.util.concurrent.Executor;

/**
 * Selects executor to be used to execute ML Kit tasks. This selector provides following guarantees:
 *
 * <ul>
 *   <li>Returns the original executor passed by the ML Kit client, if available.
 *   <li>Otherwise, returns a default ML Kit executor.
 * </ul>
 */
public class ExecutorSelector {

  /**
   * Supplies the default executor used when the caller passes none.
   */
  public final Supplier provider;

  public ExecutorSelector(@NonNull Supplier provider) {
    this.provider = provider;
  }

  /**
   * If executor is null then return the executor from the provider.
   */
  @NonNull
  public Executor getExecutorOrDefault(@Nullable Executor executor) {
    // A caller-supplied executor always wins; the provider is asked only when it is null.
    if (executor != null) {
      return executor;
    }
    return (Executor) provider.get();
  }
}
