/*
 * Static fallbacks for ImageAnalysis.Analyzer's optional methods: for any analyzer they give no
 * target resolution and coordinate system 0, and the transform update does nothing.
 */
package com.dalnolin.fitkit.camera;

import android.graphics.Matrix;
import android.util.Size;

import androidx.annotation.Nullable;
import androidx.camera.core.ImageAnalysis;

public final class AnalyzerDefaults
{
    @Nullable
    public static Size getDefaultTargetResolution(final ImageAnalysis.Analyzer analyzer) {
        return null;
    }
    
    public static int getTargetCoordinateSystem(final ImageAnalysis.Analyzer analyzer) {
        return 0;
    }
    
    public static void updateTransform(final ImageAnalysis.Analyzer analyzer, final Matrix matrix) {
    }
}
