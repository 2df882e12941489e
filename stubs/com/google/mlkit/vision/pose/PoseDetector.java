// Stand-in for ML Kit's PoseDetector (com.google.mlkit.vision.pose): ML Kit's model engine is not
// served, and no model ships here, so it finds no person in any frame and says so with an empty
// Pose. After close() every request fails.
package com.google.mlkit.vision.pose;

import com.dalnolin.fitkit.exceptions.ProcessingException;
import com.dalnolin.fitkit.image.MlImage;
import com.dalnolin.fitkit.posedetection.DetectorOptions;
import com.dalnolin.fitkit.tasks.Task;
import com.dalnolin.fitkit.tasks.TaskCompletionSource;
import com.dalnolin.fitkit.vision.ImageFrame;

import java.util.Collections;

/** Detects poses in frames. */
public class PoseDetector {
    public final DetectorOptions options;
    private volatile boolean closed;

    public PoseDetector(DetectorOptions options) {
        this.options = options;
    }

    public Task<Pose> process(ImageFrame frame) {
        return detect();
    }

    public Task<Pose> process(MlImage image) {
        return detect();
    }

    private Task<Pose> detect() {
        TaskCompletionSource<Pose> source = new TaskCompletionSource<>();
        if (closed) {
            source.setException(new ProcessingException("The pose detector is already closed", 9, null));
        } else {
            // Always an empty pose, even with a person in frame, unlike ML Kit.
            source.setResult(new Pose(Collections.emptyList()));
        }
        return source.getTask();
    }

    public void close() {
        closed = true;
    }
}
