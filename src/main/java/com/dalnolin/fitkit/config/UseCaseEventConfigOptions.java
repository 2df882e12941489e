/*
 * Reads the use case event callback option from a CameraX UseCaseEventConfig, either as a required
 * value or with a fallback.
 */
package com.dalnolin.fitkit.config;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.core.UseCase;
import androidx.camera.core.internal.UseCaseEventConfig;

/**
 * 获取UseCaseEventConfig相关的配置值。
 */
public final class UseCaseEventConfigOptions {

    /**
     * 获取UseCase事件的回调。
     */
    @NonNull
    public static UseCase.EventCallback getEventCallback(
            UseCaseEventConfig useCaseEventConfig) {
        return useCaseEventConfig.retrieveOption(
                UseCaseEventConfig.OPTION_USE_CASE_EVENT_CALLBACK);
    }

    /**
     * 获取UseCase事件的回调。
     *
     * @param valueIfMissing 如果配置中没有此选项所返回的值。
     */
    @Nullable
    public static UseCase.EventCallback getEventCallbackOrDefault(
            UseCaseEventConfig useCaseEventConfig,
            UseCase.EventCallback valueIfMissing) {
        // The caller's fallback, possibly null, is returned untouched when no callback is stored,
        // which is why this form is marked nullable.
        return useCaseEventConfig.retrieveOption(
                UseCaseEventConfig.OPTION_USE_CASE_EVENT_CALLBACK, valueIfMissing);
    }
}
