package com.dalnolin.fitkit.acceleration;

/**
 * Marker type for the {@link RunConfig} constructor.
 */
public final class ConfigBuilderTag {}
