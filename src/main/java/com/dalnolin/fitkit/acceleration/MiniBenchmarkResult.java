/*
 * Immutable value holder for a benchmark outcome, with equality and hashing over all four fields.
 */
package com.dalnolin.fitkit.acceleration;

/**
 * Value implementation of {@link BenchmarkResult}.
 */
public final class MiniBenchmarkResult extends BenchmarkResult {
  public final boolean logged;
  public final int stabilityStatus;
  public final float correctnessScore;
  public final int runLatencyMs;

  @Override
  public final boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Equality accepts any BenchmarkResult and compares through its getters, so a different
    // subclass holding the same four values counts as equal.
    if (o instanceof BenchmarkResult) {
      BenchmarkResult that = (BenchmarkResult) o;
      // Comparing floatToIntBits makes two NaN scores equal and keeps 0.0f and -0.0f apart, unlike
      // ==.
      return logged == that.isLogged()
          && stabilityStatus == that.getStabilityStatus()
          && Float.floatToIntBits(correctnessScore)
              == Float.floatToIntBits(that.getCorrectnessScore())
          && runLatencyMs == that.getRunLatencyMs();
    }
    return false;
  }

  @Override
  public final int hashCode() {
    // 1231 and 1237 are the values Boolean.hashCode gives for true and false; each later field is
    // XORed in and the running value is multiplied by 1000003.
    int h = ((logged ? 1231 : 1237) ^ 1000003) * 1000003;
    h = (h ^ stabilityStatus) * 1000003;
    h = (h ^ Float.floatToIntBits(correctnessScore)) * 1000003;
    return h ^ runLatencyMs;
  }

  @Override
  public final String toString() {
    return "MiniBenchmarkResult{logged=" + logged
        + ", stabilityStatus=" + stabilityStatus
        + ", correctnessScore=" + correctnessScore
        + ", runLatencyMs=" + runLatencyMs
        + "}";
  }

  /**
   * The tag parameter is neither stored nor read.
   */
  public MiniBenchmarkResult(
      boolean logged,
      int stabilityStatus,
      float correctnessScore,
      int runLatencyMs,
      MiniBenchmarkResultTag tag) {
    this.logged = logged;
    this.stabilityStatus = stabilityStatus;
    this.correctnessScore = correctnessScore;
    this.runLatencyMs = runLatencyMs;
  }

  @Override
  public float getCorrectnessScore() {
    return correctnessScore;
  }

  @Override
  public int getRunLatencyMs() {
    return runLatencyMs;
  }

  @Override
  public int getStabilityStatus() {
    return stabilityStatus;
  }

  @Override
  public final boolean isLogged() {
    return logged;
  }
}
