/*
 * Hands the error, null included, straight to the target's onFailure on the calling thread.
 */
package com.dalnolin.fitkit.callback;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 将错误分发给目标结果。
 */
public final class ResultDispatcher {

    public static void dispatch(@NotNull Result<?> target, @Nullable Throwable error) {
        target.onFailure(error);
    }
}
