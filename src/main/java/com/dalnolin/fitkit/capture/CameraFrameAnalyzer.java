/*
 * Adapts CameraX's ImageAnalysis.Analyzer to CameraController: analyze passes each frame to the
 * controller through the static forwardFrame. The other interface methods delegate to
 * AnalyzerDefaults.
 */
package com.dalnolin.fitkit.capture;

import android.graphics.Matrix;
import android.util.Size;

import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;

import com.dalnolin.fitkit.camera.AnalyzerDefaults;

/** Per-frame image analysis that forwards each {@link ImageProxy} to
 *  {@link CameraController}. */
public final class CameraFrameAnalyzer implements ImageAnalysis.Analyzer {
    /**
     * One analyzer is created for each rebindAnalysis call and points back to the controller that
     * bound it.
     */
    public final CameraController controller;

    public CameraFrameAnalyzer(CameraController controller) {
        this.controller = controller;
    }

    @Override
    public final void analyze(ImageProxy image) {
        // Runs on the main executor given in rebindAnalysis, so frames are processed on the main
        // thread.
        CameraController.forwardFrame(controller, image);
    }

    // The remaining interface methods keep their default behaviour through AnalyzerDefaults.
    @Override
    public Size getDefaultTargetResolution() {
        return AnalyzerDefaults.getDefaultTargetResolution(this);
    }

    @Override
    public int getTargetCoordinateSystem() {
        return AnalyzerDefaults.getTargetCoordinateSystem(this);
    }

    @Override
    public void updateTransform(Matrix matrix) {
        AnalyzerDefaults.updateTransform(this, matrix);
    }
}
