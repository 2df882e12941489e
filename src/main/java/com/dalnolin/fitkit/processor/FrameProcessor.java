package com.dalnolin.fitkit.processor;

import androidx.camera.core.ImageProxy;

import com.dalnolin.fitkit.camera.GraphicOverlay;
import com.dalnolin.fitkit.detector.VisionEngineConfig;
import com.dalnolin.fitkit.detector.VisionProcessListener;
import com.dalnolin.fitkit.exceptions.ProcessingException;

/**
 * Processes camera frames and reports each result to a listener.
 */
public interface FrameProcessor {

    /**
     * Processes one frame; the processor closes the image when it is done with it.
     */
    void process(ImageProxy image, GraphicOverlay graphicOverlay, VisionEngineConfig.SportType sportType,
                 boolean drawOverlay, boolean showPoints, VisionProcessListener listener) throws ProcessingException;

    /** Stops processing new frames until resume(). */
    void pause();

    /**
     * Lets process handle frames again after pause().
     */
    void resume();

    /** Starts processing again after stop(). */
    void start();

    /** Shuts the processor down. */
    void stop();
}
