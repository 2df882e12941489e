package com.dalnolin.fitkit.acceleration;

/**
 * Marker type for the {@link MiniBenchmarkResult} constructor.
 */
public final class MiniBenchmarkResultTag {}
