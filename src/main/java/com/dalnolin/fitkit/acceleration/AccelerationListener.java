/*
 * Receives acceleration events: one call when initialization fails, and per-options calls for a
 * finished benchmark result or for an error, whose throwable may be null.
 */
package com.dalnolin.fitkit.acceleration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The listener for acceleration events.
 */
public interface AccelerationListener<OptionsT extends AcceleratableOptions<OptionsT>> {
  void onInitFailure(@NonNull AccelerationException exception);

  void onSuccess(@NonNull OptionsT options, @NonNull BenchmarkResult result);

  void onError(@NonNull OptionsT options, @Nullable Throwable error);
}
