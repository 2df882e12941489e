/*
 * A callback that receives a reported error, which may be null.
 */
package com.dalnolin.fitkit.callback;

import org.jetbrains.annotations.Nullable;

/**
 * 目标结果：接收上报的错误。
 */
public interface Result<T> {

    void onFailure(@Nullable Throwable error);
}
