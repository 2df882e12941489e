package com.dalnolin.fitkit.posedetection;

import com.google.mlkit.vision.pose.PoseDetector;

/**
 * Entry point for ML Kit pose detector clients.
 */
public final class PoseDetection {
    private PoseDetection() {
    }

    /**
     * Each call builds a new detector from the given options.
     */
    public static PoseDetector getClient(DetectorOptions options) {
        return new PoseDetector(options);
    }
}
