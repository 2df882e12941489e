/*
 * Passes a result target and a possibly null error straight to ResultDispatcher.dispatch, adding
 * no handling of its own.
 */
package com.dalnolin.fitkit.callback;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 错误上报入口，将异常交给 {@link ResultDispatcher} 分发给目标结果。
 */
public final class FailureReporter {

    public static final void report(@NotNull Result<?> target, @Nullable Throwable error) {
        ResultDispatcher.dispatch(target, error);
    }
}
