/*
 * Reads the target class and target name options from a CameraX TargetConfig; each comes in a
 * plain form and an OrDefault form that returns the caller's fallback when the option is unset.
 */
package com.dalnolin.fitkit.config;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.core.internal.TargetConfig;

/**
 * 获取TargetConfig相关的配置值。
 */
public final class TargetConfigOptions {

    /**
     * 获取目标对象的类型。
     */
    @NonNull
    public static Class<?> getTargetClass(TargetConfig<?> targetConfig) {
        return targetConfig.retrieveOption(TargetConfig.OPTION_TARGET_CLASS);
    }

    /**
     * 获取目标对象的类型。
     *
     * @param valueIfMissing 如果配置中没有此选项所返回的值。
     */
    @Nullable
    public static Class<?> getTargetClassOrDefault(TargetConfig<?> targetConfig,
                                                   Class<?> valueIfMissing) {
        // valueIfMissing comes back unchanged when no class is stored, which is why this form may
        // return null.
        return targetConfig.retrieveOption(TargetConfig.OPTION_TARGET_CLASS, valueIfMissing);
    }

    /**
     * 获取目标对象的名称。
     */
    @NonNull
    public static String getTargetName(TargetConfig<?> targetConfig) {
        return targetConfig.retrieveOption(TargetConfig.OPTION_TARGET_NAME);
    }

    /**
     * 获取目标对象的名称。
     *
     * @param valueIfMissing 如果配置中没有此选项所返回的值。
     */
    @Nullable
    public static String getTargetNameOrDefault(TargetConfig<?> targetConfig, String valueIfMissing) {
        // Same fallback rule as the class lookup: a null default can make the returned name null.
        return targetConfig.retrieveOption(TargetConfig.OPTION_TARGET_NAME, valueIfMissing);
    }
}
