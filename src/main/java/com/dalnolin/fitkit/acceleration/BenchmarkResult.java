package com.dalnolin.fitkit.acceleration;

/**
* Feedback from an acceleration run.
*/
public abstract class BenchmarkResult {

  public abstract float getCorrectnessScore();

  /** Returns the run latency in milliseconds. */
  public abstract int getRunLatencyMs();

  public abstract int getStabilityStatus();

  /** Whether the result has been logged. */
  public abstract boolean isLogged();
}
