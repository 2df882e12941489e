package com.dalnolin.fitkit.acceleration;

/**
 * Marker type for the {@link AccelerationReportBuilder} constructor.
 */
public final class ProfileBuilderTag {}
