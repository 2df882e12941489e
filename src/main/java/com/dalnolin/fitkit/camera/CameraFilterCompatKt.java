/*
 * Gives CameraFilter.DEFAULT_ID for any filter, ignoring its argument, so every filter yields the
 * same identifier.
 */
package com.dalnolin.fitkit.camera;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;
import androidx.camera.core.CameraFilter;
import androidx.camera.core.impl.Identifier;

public final class CameraFilterCompatKt
{
    @NonNull
    @RestrictTo({ RestrictTo.Scope.LIBRARY_GROUP })
    public static Identifier getDefaultId(final CameraFilter cameraFilter) {
        return CameraFilter.DEFAULT_ID;
    }
}
