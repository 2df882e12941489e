/*
 * Picks the options to run with by asking a ConfigPlanner for candidate configurations and a
 * BenchmarkRunner to rank them, then taking the top one. Both helpers are built in the constructor
 * from the same context, pipeline identity and listener, so events from planning and from
 * benchmarking reach one listener.
 */
package com.dalnolin.fitkit.acceleration;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.dalnolin.fitkit.common.ThreadChecks;

import java.util.List;

/**
 * The manager that performs acceleration operations such as plans and app-side benchmarks.
 */
public abstract class AccelerationManager<
    OptionsT extends AcceleratableOptions<OptionsT>, InputT, ResultT> {
  public final ConfigPlanner<OptionsT> configPlanner;

  public final BenchmarkRunner<OptionsT, InputT, ResultT> benchmarkRunner;

  public AccelerationManager(
      @NonNull Context context,
      @NonNull PipelineIdentity pipelineIdentity,
      @NonNull ConfigFilter<OptionsT> configFilter,
      @NonNull BenchmarkDelegate<OptionsT, InputT, ResultT> delegate,
      @NonNull AccelerationListener<OptionsT> listener) {
    this.configPlanner = new ConfigPlanner<>(context, pipelineIdentity, configFilter, listener);
    this.benchmarkRunner = new BenchmarkRunner<>(context, pipelineIdentity, delegate, listener);
  }

  /**
   * Gets the best options from the planned and benchmarked configurations.
   *
   * @param options the options that users will use for the current run.
   */
  @NonNull
  @WorkerThread
  public OptionsT selectBestOptions(@NonNull OptionsT options) {
    ThreadChecks.checkWorkerThread();
    List<RunConfig<OptionsT>> configs = configPlanner.getConfigs(options);
    configs = benchmarkRunner.rankConfigs(configs);
    if (configs.isEmpty()) {
      if (Log.isLoggable("AccelerationManager", Log.DEBUG)) {
        Log.d("AccelerationManager", "getBestConfiguredOptions: fall back to default config");
      }
      // With no ranked configurations, the caller's options get the default_config flag set to
      // true, the same name RunConfig.isDefaultConfig checks for.
      return options.withBoolean("default_config", true);
    }

    if (Log.isLoggable("AccelerationManager", Log.DEBUG)) {
      Log.d("AccelerationManager",
          "getBestConfiguredOptions: " + configs.get(0).getConfigName());
    }
    // Index 0 of the ranked list is taken as the best; its resolved options add its config name as
    // a true boolean flag.
    return configs.get(0).getResolvedOptions();
  }
}
