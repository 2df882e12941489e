/*
 * Benchmarks a delegate under each run configuration and keeps the ones that pass. For one set of
 * options, benchmark() initializes and prepares the delegate, then times runBenchmark over the
 * delegate's samples. It scores each output against the sample's expected result and cleans up
 * once prepare is reached. rankConfigs keeps the configs whose mean score reaches the delegate's
 * threshold, reports successes and errors to the listener, and sorts the kept configs by mean
 * latency. Every task is awaited, so the calls block their thread.
 */
package com.dalnolin.fitkit.acceleration;

import android.content.Context;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.dalnolin.fitkit.tasks.Tasks;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * Runs the delegate's benchmark for each configuration and ranks those that pass.
 */
public class BenchmarkRunner<OptionsT extends AcceleratableOptions<OptionsT>, InputT, ResultT> {
  private final BenchmarkDelegate<OptionsT, InputT, ResultT> delegate;
  private final AccelerationListener<OptionsT> listener;

  public BenchmarkRunner(
      @NonNull Context context,
      @NonNull PipelineIdentity pipelineIdentity,
      @NonNull BenchmarkDelegate<OptionsT, InputT, ResultT> delegate,
      @NonNull AccelerationListener<OptionsT> listener) {
    this.delegate = delegate;
    this.listener = listener;
  }

  /**
   * Benchmarks each configuration and returns those whose score reaches the delegate's threshold,
   * with their results, fastest first.
   */
  @NonNull
  @WorkerThread
  public List<RunConfig<OptionsT>> rankConfigs(@NonNull List<RunConfig<OptionsT>> configs) {
    List<RunConfig<OptionsT>> ranked = new ArrayList<>();
    for (RunConfig<OptionsT> config : configs) {
      OptionsT options = config.getResolvedOptions();
      try {
        MiniBenchmarkResult result = benchmark(options);
        // Configs that complete but score below the threshold are dropped with neither onSuccess
        // nor onError.
        if (result.getCorrectnessScore() >= delegate.getScoreThreshold()) {
          ranked.add(config.toBuilder().setBenchmarkResult(result).build());
          listener.onSuccess(options, result);
        }
      } catch (ExecutionException e) {
        // An awaited task's failure arrives wrapped in ExecutionException; the listener gets the
        // underlying cause.
        listener.onError(options, e.getCause());
      } catch (RuntimeException e) {
        listener.onError(options, e);
      } catch (InterruptedException e) {
        // Restores the interrupt flag and stops the loop; configs not yet tried are skipped, while
        // those already ranked are still sorted and returned.
        Thread.currentThread().interrupt();
        listener.onError(options, e);
        break;
      }
    }
    // Fastest first: latencies 12, 7 and 30 ms come out as 7, 12, 30; equal latencies keep their
    // input order because List.sort is stable.
    ranked.sort(Comparator.comparingInt(config -> config.getBenchmarkResult().getRunLatencyMs()));
    return ranked;
  }

  private MiniBenchmarkResult benchmark(OptionsT options)
      throws ExecutionException, InterruptedException {
    // initialize is awaited outside the try, so if it fails cleanUp is not called.
    Tasks.await(delegate.initialize());
    try {
      Tasks.await(delegate.prepare(options));
      List<Pair<InputT, ResultT>> samples = delegate.getSamples(options);
      float score = 0;
      long elapsedNanos = 0;
      for (Pair<InputT, ResultT> sample : samples) {
        long start = System.nanoTime();
        ResultT actual = Tasks.await(delegate.runBenchmark(sample.first));
        // Only the awaited benchmark call is timed; scoring falls outside the measured span.
        elapsedNanos += System.nanoTime() - start;
        score += delegate.computeScore(sample.first, sample.second, actual);
      }
      // Without samples the mean score is NaN, which reaches no threshold.
      float count = samples.size();
      return new MiniBenchmarkResult(
          false, 0, score / count, (int) (elapsedNanos / 1_000_000f / count), null);
    } finally {
      // Runs even when prepare or a sample fails; if cleanUp throws as well, its exception
      // replaces the earlier one.
      Tasks.await(delegate.cleanUp(options));
    }
  }
}
