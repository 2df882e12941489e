/*
 * Reads the IO executor option from a CameraX IoConfig, either as a required value or with a
 * fallback the caller supplies.
 */
package com.dalnolin.fitkit.config;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.core.internal.IoConfig;

import java.util.concurrent.Executor;

/**
 * 获取IO执行器选项相关的配置值。
 */
public final class IoConfigOptions {

    /**
     * 获取用于IO任务的执行器（Executor）。
     */
    @NonNull
    public static Executor getIoExecutor(IoConfig ioConfig) {
        return ioConfig.retrieveOption(IoConfig.OPTION_IO_EXECUTOR);
    }

    /**
     * 获取用于IO任务的执行器（Executor）。
     *
     * @param valueIfMissing 如果配置中没有此选项所返回的值。
     */
    @Nullable
    public static Executor getIoExecutorOrDefault(IoConfig ioConfig, Executor valueIfMissing) {
        // The fallback is returned as given when the option is absent, so a null default yields
        // null.
        return ioConfig.retrieveOption(IoConfig.OPTION_IO_EXECUTOR, valueIfMissing);
    }
}
