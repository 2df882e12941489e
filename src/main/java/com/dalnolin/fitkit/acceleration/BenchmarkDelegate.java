package com.dalnolin.fitkit.acceleration;

import android.util.Pair;

import androidx.annotation.NonNull;

import com.dalnolin.fitkit.tasks.Task;
import com.google.mlkit.acceleration.internal.MiniBenchmarkWorker;

import java.util.List;

/**
 * The delegate class for actual benchmark tests, including benchmark implementation logic and the
 * performance metrics.
 */
public interface BenchmarkDelegate<
        OptionsT extends AcceleratableOptions<OptionsT>, InputT, ResultT> {
  /** Initializes resources for current run. */
  @NonNull
  Task<Void> initialize();

  /** Builds the default options. */
  @NonNull
  OptionsT getDefaultOptions();

  /** Cleans up resources for current run. */
  @NonNull
  Task<Void> cleanUp(@NonNull OptionsT options);

  /** Sets up and runs benchmark. */
  @NonNull
  Task<ResultT> runBenchmark(@NonNull InputT input);

  /** Gives mini benchmark worker class to correctness validation. */
  @NonNull
  Class<? extends MiniBenchmarkWorker<OptionsT, InputT, ResultT>> getWorkerClass();

  /** Prepares resources for current run. The resources depends on the given options. */
  @NonNull
  Task<Void> prepare(@NonNull OptionsT options);

  /** Gets a list of data samples. */
  @NonNull
  List<Pair<InputT, ResultT>> getSamples(@NonNull OptionsT options);

  /** Minimum score threshold for test run to pass correctness validation. */
  float getScoreThreshold();

  /** Scores the correctness of an actual result against the expected one for an input. */
  float computeScore(@NonNull InputT input, @NonNull ResultT expected, @NonNull ResultT actual);
}
