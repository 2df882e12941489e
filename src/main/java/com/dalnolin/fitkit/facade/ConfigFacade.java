package com.dalnolin.fitkit.facade;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Static entry points that forward each call unchanged, with arguments in the same order, to
 * TypedConfigValues or ConfigValues. This class keeps no state.
 */
public final class ConfigFacade {
    public static final int readInt(@NotNull String key, int defaultValue, int minValue, int maxValue) {
        return TypedConfigValues.readInt(
                key,
                defaultValue,
                minValue,
                maxValue
        );
    }

    public static final long readLong(@NotNull String key, long defaultValue, long minValue, long maxValue) {
        return TypedConfigValues.readLong(
                key,
                defaultValue,
                minValue,
                maxValue
        );
    }

    /**
     * Marked nullable, so callers must handle a null result.
     */
    @Nullable
    public static final String readString(@NotNull String key) {
        return ConfigValues.readString(key);
    }

    public static final boolean readBoolean(@NotNull String key, boolean defaultValue) {
        return TypedConfigValues.readBoolean(key, defaultValue);
    }

    /**
     * Reads from ConfigValues, not TypedConfigValues.
     */
    public static final int getCode() {
        return ConfigValues.getCode();
    }

    // Forwards the call together with an argument mask and marker.
    public static int readIntWithDefaults(String key, int defaultValue, int minValue, int maxValue, int mask, Object marker) {
        return TypedConfigValues.readIntWithDefaults(key, defaultValue, minValue, maxValue, mask, marker);
    }

    // Forwards the call together with an argument mask and marker.
    public static long readLongWithDefaults(String key, long defaultValue, long minValue, long maxValue, int mask, Object marker) {
        return TypedConfigValues.readLongWithDefaults(key, defaultValue, minValue, maxValue, mask, marker);
    }
}
