/*
 * Reads the background executor option from a CameraX ThreadConfig, either as a required value or
 * with a fallback the caller supplies.
 */
package com.dalnolin.fitkit.config;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.core.internal.ThreadConfig;

import java.util.concurrent.Executor;

/**
 * 获取ThreadConfig相关的配置值。
 */
public final class ThreadConfigOptions {

    /**
     * 获取后台操作所用的执行器（Executor）。
     */
    @NonNull
    public static Executor getBackgroundExecutor(ThreadConfig threadConfig) {
        return threadConfig.retrieveOption(ThreadConfig.OPTION_BACKGROUND_EXECUTOR);
    }

    /**
     * 获取后台操作所用的执行器（Executor）。
     *
     * @param valueIfMissing 如果配置中没有此选项所返回的值。
     */
    @Nullable
    public static Executor getBackgroundExecutorOrDefault(ThreadConfig threadConfig,
                                                          Executor valueIfMissing) {
        // When no background executor is set, valueIfMissing is handed back as is, so a null
        // fallback gives null.
        return threadConfig.retrieveOption(ThreadConfig.OPTION_BACKGROUND_EXECUTOR, valueIfMissing);
    }
}
