package com.dalnolin.fitkit.facade;

import kotlinx.coroutines.internal.SystemPropsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Static entry points that forward each call unchanged, with arguments in the same order, to
 * kotlinx.coroutines.internal.SystemPropsKt. This class keeps no state.
 */
public final class ConfigFacade {
    public static final int readInt(@NotNull String key, int defaultValue, int minValue, int maxValue) {
        return SystemPropsKt.systemProp(
                key,
                defaultValue,
                minValue,
                maxValue
        );
    }

    public static final long readLong(@NotNull String key, long defaultValue, long minValue, long maxValue) {
        return SystemPropsKt.systemProp(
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
        return SystemPropsKt.systemProp(key);
    }

    public static final boolean readBoolean(@NotNull String key, boolean defaultValue) {
        return SystemPropsKt.systemProp(key, defaultValue);
    }

    /**
     * The number of available processors, as SystemPropsKt reports it.
     */
    public static final int getAvailableProcessors() {
        return SystemPropsKt.getAVAILABLE_PROCESSORS();
    }

    // Applies the defaults that mask selects, as Kotlin's synthetic SystemPropsKt.systemProp$default
    // does (Java cannot call it): bit 4 gives a minimum of 1, bit 8 no maximum.
    public static int readIntWithDefaults(String key, int defaultValue, int minValue, int maxValue, int mask, Object marker) {
        if ((mask & 4) != 0) minValue = 1;
        if ((mask & 8) != 0) maxValue = Integer.MAX_VALUE;
        return SystemPropsKt.systemProp(key, defaultValue, minValue, maxValue);
    }

    // Applies the defaults that mask selects, as readIntWithDefaults does.
    public static long readLongWithDefaults(String key, long defaultValue, long minValue, long maxValue, int mask, Object marker) {
        if ((mask & 4) != 0) minValue = 1L;
        if ((mask & 8) != 0) maxValue = Long.MAX_VALUE;
        return SystemPropsKt.systemProp(key, defaultValue, minValue, maxValue);
    }
}
