package com.dalnolin.fitkit.detector;

/**
 * Receives the engine's output for each processed frame.
 */
public interface VisionProcessListener {

    /**
     * @param result the detection result (a Pose, or the list of Persons)
     * @param count  the rep count, or the class index
     */
    void onVisionOutput(Object result, int count);

    /**
     * MlKitDetector calls this after logging, when detecting a frame fails.
     */
    void onVisionProcessError(Exception e);
}
