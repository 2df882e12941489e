/*
 * Wraps an ImageAnalysis.Analyzer. Each frame goes to ImageAnalysis._lambda$setAnalyzer$2 together
 * with the wrapped analyzer. The optional methods pass the wrapper itself to AnalyzerDefaults, so
 * it reports no default resolution and coordinate system 0, and it ignores transforms.
 */
package com.dalnolin.fitkit.camera;

import android.graphics.Matrix;
import android.util.Size;

import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;

public final class AnalyzerWrapper implements ImageAnalysis.Analyzer
{
    public final ImageAnalysis.Analyzer analyzer;
    
    public AnalyzerWrapper(final ImageAnalysis.Analyzer analyzer) {
        this.analyzer = analyzer;
    }
    
    @Override
    public final void analyze(final ImageProxy imageProxy) {
        ImageAnalysis._lambda$setAnalyzer$2(this.analyzer, imageProxy);
    }
    
    @Override
    public Size getDefaultTargetResolution() {
        return AnalyzerDefaults.getDefaultTargetResolution(this);
    }
    
    @Override
    public int getTargetCoordinateSystem() {
        return AnalyzerDefaults.getTargetCoordinateSystem(this);
    }
    
    @Override
    public void updateTransform(final Matrix matrix) {
        AnalyzerDefaults.updateTransform(this, matrix);
    }
}
