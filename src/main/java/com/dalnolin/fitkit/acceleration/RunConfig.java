/*
 * Pairs a pipeline identity and base options with a configuration name, an enabled flag and an
 * optional benchmark result. RunConfigBuilder.build passes the builder to the constructor, and
 * toBuilder copies all five fields back into a new builder, so a changed copy can be made, for
 * example one with a benchmark result attached.
 */
package com.dalnolin.fitkit.acceleration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.common.base.MoreObjects;
import com.google.common.base.MoreObjects.ToStringHelper;

/**
 * Testing configuration for a given benchmark run.
 *
 * @param <OptionsT> the options used for the configuration.
 */
public class RunConfig<OptionsT extends AcceleratableOptions<OptionsT>> {

  public final PipelineIdentity pipelineId;
  public final OptionsT options;
  public final String configName;
  public final boolean enabled;

  /**
   * Null until a benchmark result is set on the builder.
   */
  @Nullable
  public final BenchmarkResult benchmarkResult;

  /** The combination of options and configuration name, which contains the options to run. */
  @NonNull
  public final OptionsT getResolvedOptions() {
    // Marks the config name as a true boolean option on the base options; for configName
    // "default_config" this gives the same options AccelerationManager uses as its fallback.
    return options.withBoolean(configName, true);
  }

  @NonNull
  public final RunConfigBuilder<OptionsT> toBuilder() {
    RunConfigBuilder<OptionsT> builder = new RunConfigBuilder<>();
    builder.setPipelineId(pipelineId);
    builder.setOptions(options);
    builder.setConfigName(configName);
    builder.setEnabled(enabled);
    builder.setBenchmarkResult(benchmarkResult);
    return builder;
  }

  public final boolean isDefaultConfig() {
    // Calls equals on the literal, so a null configName returns false instead of throwing.
    return "default_config".equals(configName);
  }

  @Override
  @NonNull
  public final String toString() {
    // Only configName and the benchmark result are printed; the options, pipeline and enabled flag
    // are left out.
    ToStringHelper helper = MoreObjects.toStringHelper("RunConfig");
    helper.add("configName", configName);
    helper.add("miniBenchmarkResult", benchmarkResult);
    return helper.toString();
  }

  /**
   * The tag is ignored, and build passes null for it. Fields are read through the static read
   * helpers and none is checked, so an unset builder field carries null, or false for enabled,
   * into the config.
   */
  public RunConfig(
      RunConfig.RunConfigBuilder<OptionsT> builder, ConfigBuilderTag unused) {
    this.pipelineId = RunConfigBuilder.readPipelineId(builder);
    this.options = RunConfigBuilder.readOptions(builder);
    this.configName = RunConfigBuilder.readConfigName(builder);
    this.enabled = RunConfigBuilder.readEnabled(builder);
    this.benchmarkResult = RunConfigBuilder.readBenchmarkResult(builder);
  }

  @NonNull
  public final OptionsT getOptions() {
    return options;
  }

  @Nullable
  public final BenchmarkResult getBenchmarkResult() {
    return benchmarkResult;
  }

  @NonNull
  public final String getConfigName() {
    return configName;
  }

  public final boolean isEnabled() {
    return enabled;
  }

  /** A fluent builder class for a RunConfig entity. */
  public static class RunConfigBuilder<OptionsT extends AcceleratableOptions<OptionsT>> {

    /**
     * Each field stays null until its setter runs, and enabled defaults to false.
     */
    public @Nullable PipelineIdentity pipelineId;
    public @Nullable OptionsT options;
    public @Nullable String configName;
    public boolean enabled;
    public @Nullable BenchmarkResult benchmarkResult;

    public static <OptionsT extends AcceleratableOptions<OptionsT>> OptionsT readOptions(
        RunConfigBuilder<OptionsT> b) {
      return b.options;
    }

    public static <OptionsT extends AcceleratableOptions<OptionsT>> BenchmarkResult readBenchmarkResult(
        RunConfigBuilder<OptionsT> b) {
      return b.benchmarkResult;
    }

    public static <OptionsT extends AcceleratableOptions<OptionsT>> PipelineIdentity readPipelineId(
        RunConfigBuilder<OptionsT> b) {
      return b.pipelineId;
    }

    public static <OptionsT extends AcceleratableOptions<OptionsT>> String readConfigName(
        RunConfigBuilder<OptionsT> b) {
      return b.configName;
    }

    public static <OptionsT extends AcceleratableOptions<OptionsT>> boolean readEnabled(
        RunConfigBuilder<OptionsT> b) {
      return b.enabled;
    }

    @NonNull
    public RunConfig<OptionsT> build() {
      // Each call creates a new RunConfig from the builder's current fields, so one builder can
      // produce several configs.
      return new RunConfig<>(this, null);
    }

    @NonNull
    public RunConfigBuilder<OptionsT> setOptions(@NonNull OptionsT options) {
      this.options = options;
      return this;
    }

    @NonNull
    public RunConfigBuilder<OptionsT> setConfigName(@NonNull String configName) {
      this.configName = configName;
      return this;
    }

    @NonNull
    public RunConfigBuilder<OptionsT> setEnabled(boolean enabled) {
      this.enabled = enabled;
      return this;
    }

    @NonNull
    public RunConfigBuilder<OptionsT> setBenchmarkResult(
        @Nullable BenchmarkResult benchmarkResult) {
      // Accepts null, which clears any result set earlier.
      this.benchmarkResult = benchmarkResult;
      return this;
    }

    @NonNull
    public RunConfigBuilder<OptionsT> setPipelineId(@NonNull PipelineIdentity pipelineId) {
      this.pipelineId = pipelineId;
      return this;
    }
  }
}
