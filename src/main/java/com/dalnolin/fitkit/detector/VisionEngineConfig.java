/*
 * Groups the enums that name the engine's choices of camera, pose model, performance, stream or
 * single-image mode, and sport; it holds no values itself.
 */
package com.dalnolin.fitkit.detector;

/**
 * Settings that FitKit hands to the engine.
 */
public class VisionEngineConfig {

    public enum CameraType {
        FRONT_CAMERA,
        BACK_CAMERA
    }

    public enum ModelType {
        ML_KIT,
        MOVE_NET
    }

    public enum PerformanceMode {
        FAST,
        ACCURATE
    }

    public enum StreamMode {
        STREAM_MODE,
        SINGLE_IMAGE_MODE
    }

    public enum SportType {
        JUMP_ROPE
    }
}
