package com.dalnolin.fitkit.acceleration;

import androidx.annotation.NonNull;

/**
 * The filter class that might exclude some options from being tested, while ensuring whether
 * certain configuration is available designated by matching rules.
 */
public interface ConfigFilter<OptionsT extends AcceleratableOptions<OptionsT>> {

  /** The matching rule that ensures if the given configName and options is available. */
  boolean matches(@NonNull String configName, @NonNull OptionsT options);

  /** The unique filter name. */
  @NonNull
  String getFilterName();

  /** If the filter needs to still take the config into consideration. */
  boolean accepts(@NonNull String configName);
}
