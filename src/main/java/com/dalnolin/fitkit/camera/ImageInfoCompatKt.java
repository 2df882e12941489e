/*
 * Returns a new identity Matrix for any image info, so callers may change it freely.
 */
package com.dalnolin.fitkit.camera;

import android.graphics.Matrix;

import androidx.annotation.NonNull;
import androidx.camera.core.ImageInfo;

public final class ImageInfoCompatKt
{
    @NonNull
    public static Matrix getIdentityMatrix(final ImageInfo imageInfo) {
        return new Matrix();
    }
}
