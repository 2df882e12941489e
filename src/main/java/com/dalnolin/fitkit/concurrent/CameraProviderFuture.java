package com.dalnolin.fitkit.concurrent;

import androidx.annotation.Nullable;

import com.google.common.util.concurrent.AbstractFuture;

/**
 * Future of the camera provider; listeners added with addListener run on their executor once the
 * provider is set.
 */
public final class CameraProviderFuture extends AbstractFuture<Object> {

    @Override
    public boolean set(@Nullable Object provider) {
        return super.set(provider);
    }
}
