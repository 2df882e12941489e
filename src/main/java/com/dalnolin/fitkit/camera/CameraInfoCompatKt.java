/*
 * Answers camera capability questions with fixed values: focus metering, the internal support
 * check and zero shutter lag all report false, whatever camera info or action is passed.
 */
package com.dalnolin.fitkit.camera;

import androidx.annotation.RestrictTo;
import androidx.camera.core.CameraInfo;
import androidx.camera.core.ExperimentalZeroShutterLag;
import androidx.camera.core.FocusMeteringAction;

public final class CameraInfoCompatKt
{
    public static boolean isFocusMeteringSupported(final CameraInfo cameraInfo, final FocusMeteringAction focusMeteringAction) {
        return false;
    }
    
    @RestrictTo({ RestrictTo.Scope.LIBRARY_GROUP })
    public static boolean isSupportedInternal(final CameraInfo cameraInfo) {
        return false;
    }
    
    @ExperimentalZeroShutterLag
    public static boolean isZeroShutterLagSupported(final CameraInfo cameraInfo) {
        return false;
    }
}
