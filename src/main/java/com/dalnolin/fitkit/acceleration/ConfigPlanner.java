package com.dalnolin.fitkit.acceleration;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * Plans the configurations to benchmark for the given options.
 */
public class ConfigPlanner<OptionsT extends AcceleratableOptions<OptionsT>> {
  private final PipelineIdentity pipelineIdentity;
  private final ConfigFilter<OptionsT> filter;

  public ConfigPlanner(
      @NonNull Context context,
      @NonNull PipelineIdentity pipelineIdentity,
      @NonNull ConfigFilter<OptionsT> filter,
      @NonNull AccelerationListener<OptionsT> listener) {
    this.pipelineIdentity = pipelineIdentity;
    this.filter = filter;
  }

  /**
   * Returns the options' own configuration, named after the options, when the filter accepts and
   * matches that name; none otherwise.
   */
  @NonNull
  public List<RunConfig<OptionsT>> getConfigs(@NonNull OptionsT options) {
    // The list holds at most one configuration.
    List<RunConfig<OptionsT>> configs = new ArrayList<>();
    String configName = options.getName();
    // A null name gives an empty list; matches() is only asked about names the filter accepts.
    if (configName != null && filter.accepts(configName) && filter.matches(configName, options)) {
      configs.add(
          new RunConfig.RunConfigBuilder<OptionsT>()
              .setPipelineId(pipelineIdentity)
              .setOptions(options)
              .setConfigName(configName)
              .setEnabled(true)
              .build());
    }
    return configs;
  }
}
