package com.dalnolin.fitkit.engine;

import com.dalnolin.fitkit.detector.movenet.Person;
import com.dalnolin.fitkit.tasks.Task;
import com.dalnolin.fitkit.vision.ImageFrame;

import java.util.List;

/**
 * Finds the persons in camera frames.
 */
public interface PoseDetector {

    /**
     * The task completes with the persons found in the frame.
     */
    Task<List<Person>> detect(ImageFrame frame);

    /** Frees the model once the detections already asked for are done. */
    void close();
}
