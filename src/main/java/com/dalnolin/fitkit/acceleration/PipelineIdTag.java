package com.dalnolin.fitkit.acceleration;

/**
 * Marker type for the {@link PipelineId} constructor.
 */
public final class PipelineIdTag {}
