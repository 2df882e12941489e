/*
 * Tests option selection with a fake delegate, listener and filter that record what happens.
 * Delegate calls go into calls in order and listener callbacks go into events, so each test can
 * assert the exact sequence. The fields model, failure and prepared steer the fake benchmark.
 * Selection must run off the main thread, so selectOnWorker hands it to a single worker thread.
 * The tests cover a passing config, every fallback to the default, the main-thread check and
 * ranking by latency.
 */
package com.dalnolin.fitkit.acceleration;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.util.Pair;
import com.dalnolin.fitkit.tasks.Task;
import com.dalnolin.fitkit.tasks.TaskCompletionSource;
import com.google.mlkit.acceleration.internal.MiniBenchmarkWorker;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.IntUnaryOperator;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccelerationManagerTest {

  /** Options named after their configuration; resolving them keeps the key they were turned on by. */
  static final class Opts implements AcceleratableOptions<Opts> {
    final String name;
    final String key;

    Opts(String name, String key) {
      this.name = name;
      this.key = key;
    }

    @Override public String getName() { return name; }
    /**
     * The string becomes the key, so the result of a resolve can be read back from key.
     */
    @Override public Opts withString(String string) { return new Opts(name, string); }
    @Override public Opts withBoolean(String key, boolean value) {
      // A true flag stores the bare key and a false one stores "off " before it, so a test can
      // tell the two apart.
      return new Opts(name, value ? key : "off " + key);
    }
    /**
     * For example, name "gpu" with key "fp16" gives "gpu/fp16".
     */
    @Override public String toCacheKey() { return name + "/" + key; }
  }

  /**
   * Only the Class object is handed out by getWorkerClass, so the class never needs a body.
   */
  abstract static class Worker extends MiniBenchmarkWorker<Opts, Integer, Integer> {}

  private final List<String> calls = new ArrayList<>();
  private final List<String> events = new ArrayList<>();
  /**
   * The output the fake benchmark returns. Doubling matches both samples (1 to 2, 3 to 6), so each
   * sample scores 1.
   */
  private IntUnaryOperator model = x -> x * 2;
  /**
   * When set, every benchmark task fails with this exception instead of returning a value.
   */
  private Exception failure;
  /**
   * The key of the options last passed to prepare. runBenchmark reads it to decide whether to
   * sleep.
   */
  private String prepared;

  private final BenchmarkDelegate<Opts, Integer, Integer> delegate =
      new BenchmarkDelegate<Opts, Integer, Integer>() {
        @Override public Task<Void> initialize() { return done("initialize", null); }
        @Override public Opts getDefaultOptions() { return new Opts(null, null); }
        @Override public Task<Void> cleanUp(Opts o) { return done("cleanUp " + o.key, null); }
        @Override public Class<Worker> getWorkerClass() { return Worker.class; }
        @Override public Task<Void> prepare(Opts o) {
          prepared = o.key;
          return done("prepare " + o.key, null);
        }
        // With two samples scored 0 or 1, only a config that gets both right reaches 0.75.
        @Override public float getScoreThreshold() { return 0.75f; }

        @Override public Task<Integer> runBenchmark(Integer input) {
          // The 30 ms pause gives "slow" a latency that ranksPassingConfigsFastestFirst can check.
          if ("slow".equals(prepared)) {
            try {
              Thread.sleep(30);
            } catch (InterruptedException e) {
              // An interruption fails the test loudly rather than cutting the pause short.
              throw new AssertionError(e);
            }
          }
          // The task is already complete when returned, so the manager never waits on it.
          TaskCompletionSource<Integer> source = new TaskCompletionSource<>();
          if (failure != null) {
            source.setException(failure);
          } else {
            source.setResult(model.applyAsInt(input));
          }
          return source.getTask();
        }

        @Override public List<Pair<Integer, Integer>> getSamples(Opts o) {
          return asList(new Pair<>(1, 2), new Pair<>(3, 6));
        }

        @Override public float computeScore(Integer input, Integer expected, Integer actual) {
          // An exact match scores 1 and anything else scores 0.
          return expected.equals(actual) ? 1 : 0;
        }
      };

  private final AccelerationListener<Opts> listener = new AccelerationListener<Opts>() {
    @Override public void onInitFailure(AccelerationException e) { events.add("init " + e); }
    @Override public void onSuccess(Opts o, BenchmarkResult r) {
      events.add("success " + o.key + " " + r.getCorrectnessScore());
    }
    @Override public void onError(Opts o, Throwable e) { events.add("error " + o.key + " " + e); }
  };

  private final ConfigFilter<Opts> filter = new ConfigFilter<Opts>() {
    // Only the name "unmatched" is rejected at this step.
    @Override public boolean matches(String name, Opts o) { return !name.equals("unmatched"); }
    @Override public String getFilterName() { return "test"; }
    // Only the name "refused" is rejected here, which lets the tests reach each filter check
    // separately.
    @Override public boolean accepts(String name) { return !name.equals("refused"); }
  };

  /**
   * The trailing braces create an anonymous subclass that is built with the identity "pose" and
   * the fakes above.
   */
  private final AccelerationManager<Opts, Integer, Integer> manager =
      new AccelerationManager<Opts, Integer, Integer>(
          RuntimeEnvironment.getApplication(),
          AccelerationValuesTest.identity("pose"), filter, delegate, listener) {};

  /**
   * Records the call name and returns a task that has already succeeded with result.
   */
  private <T> Task<T> done(String call, T result) {
    calls.add(call);
    TaskCompletionSource<T> source = new TaskCompletionSource<>();
    source.setResult(result);
    return source.getTask();
  }

  /**
   * selectBestOptions throws IllegalStateException on the main thread, so it runs on a fresh
   * single-thread executor. get() blocks for the result, and the executor is shut down even if
   * selection throws.
   */
  private String selectOnWorker(String name) throws Exception {
    ExecutorService worker = Executors.newSingleThreadExecutor();
    try {
      return worker.submit(() -> manager.selectBestOptions(new Opts(name, null))).get().key;
    } finally {
      worker.shutdown();
    }
  }

  @Test
  public void selectsTheNamedConfigWhenItsBenchmarkPasses() throws Exception {
    assertEquals("gpu", selectOnWorker("gpu"));
    // Initialization, preparation and cleanup happen once each, in this order, for the one named
    // config.
    assertEquals(asList("initialize", "prepare gpu", "cleanUp gpu"), calls);
    // The score is 1.0 because the doubling model matches both samples.
    assertEquals(asList("success gpu 1.0"), events);
  }

  @Test
  public void fallsBackToTheDefaultConfig() throws Exception {
    model = x -> 2; // one sample of two right: 0.5, below the threshold
    assertEquals("default_config", selectOnWorker("gpu"));
    failure = new IOException("no gpu");
    // A failed benchmark task also falls back, and the listener receives onError instead of
    // onSuccess.
    assertEquals("default_config", selectOnWorker("gpu"));
    assertEquals(asList("error gpu java.io.IOException: no gpu"), events);
    // Cleanup still runs last after a failure.
    assertEquals("cleanUp gpu", calls.get(calls.size() - 1));

    calls.clear();
    assertEquals("default_config", selectOnWorker("refused"));
    assertEquals("default_config", selectOnWorker("unmatched"));
    assertEquals("default_config", selectOnWorker(null));
    // A refused name, an unmatched name and a null name all fall back before initialize or prepare
    // is called.
    assertTrue(calls.isEmpty());
  }

  @Test
  public void failsOnTheMainThread() {
    assertThrows(IllegalStateException.class, () -> manager.selectBestOptions(new Opts("gpu", null)));
    // The main-thread check comes before any delegate call.
    assertTrue(calls.isEmpty());
  }

  @Test
  public void ranksPassingConfigsFastestFirst() {
    List<RunConfig<Opts>> configs = new ArrayList<>();
    for (String name : asList("slow", "fast")) {
      // Plans the configs for "slow" first, so a correct ranking has to reorder them.
      configs.addAll(manager.configPlanner.getConfigs(new Opts(name, null)));
    }
    List<RunConfig<Opts>> ranked = manager.benchmarkRunner.rankConfigs(configs);
    assertEquals("fast", ranked.get(0).getConfigName());
    assertEquals("slow", ranked.get(1).getConfigName());
    // The slow config's latency includes the 30 ms sleep in runBenchmark.
    assertTrue(ranked.get(1).getBenchmarkResult().getRunLatencyMs() >= 30);
  }
}
