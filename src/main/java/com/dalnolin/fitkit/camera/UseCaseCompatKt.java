/*
 * Reports that use cases can be bound, for any camera and any set of use cases, including none.
 */
package com.dalnolin.fitkit.camera;

import androidx.annotation.RestrictTo;
import androidx.camera.core.Camera;
import androidx.camera.core.UseCase;

public final class UseCaseCompatKt
{
    @RestrictTo({ RestrictTo.Scope.LIBRARY_GROUP })
    public static boolean canBindUseCases(final Camera camera, final UseCase... useCases) {
        return true;
    }
}
