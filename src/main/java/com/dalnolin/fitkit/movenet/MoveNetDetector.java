/*
 * Detects poses frame by frame and renders them onto a GraphicOverlay. detectInFrame hands the
 * frame to a pose detector built from the given options and continues on a private single-thread
 * executor, where buildResult pairs the detected persons with a rep count in a PoseResult.
 * drawResult then repaints the overlay from that PoseResult and passes persons and count to an
 * optional listener. release closes the detector and shuts the executor down.
 */
package com.dalnolin.fitkit.movenet;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import androidx.annotation.NonNull;

import com.dalnolin.fitkit.counter.RepCounter;
import com.dalnolin.fitkit.camera.GraphicOverlay;
import com.dalnolin.fitkit.detector.VisionEngineConfig;
import com.dalnolin.fitkit.detector.VisionProcessListener;
import com.dalnolin.fitkit.detector.movenet.MoveNetDetectorImpl;
import com.dalnolin.fitkit.detector.movenet.Person;
import com.dalnolin.fitkit.graphic.BitmapGraphic;
import com.dalnolin.fitkit.graphic.PoseInfoGraphic;
import com.dalnolin.fitkit.vision.ImageFrame;
import com.dalnolin.fitkit.movenet.runtime.MoveNetOptions;
import com.dalnolin.fitkit.processor.FrameDetector;
import com.dalnolin.fitkit.tasks.Task;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs pose detection on each frame, then adds the optional rep count before drawing.
 */
public class MoveNetDetector extends FrameDetector<MoveNetDetector.PoseResult> {

    public final ExecutorService executor;
    public final com.dalnolin.fitkit.engine.PoseDetector detector;

    /**
     * Passed to BitmapGraphic together with the frame bitmap on every draw.
     */
    public final boolean showImage;
    /**
     * Gates both the latency text and the pose graphic, so showJoints and showBones only take
     * effect when this is true.
     */
    public final boolean showDetails;
    public final boolean showJoints;
    public final boolean showBones;
    /**
     * When false, repCount stays 0 and no RepCounter is built; useGpuClassifier is read only at
     * the moment the counter is built.
     */
    public final boolean useClassifier;
    public final boolean useGpuClassifier;

    public final Context context;

    /**
     * Null until the first buildResult call with useClassifier set, then reused for every later
     * frame.
     */
    public RepCounter repCounter;

    /**
     * Set by start and stop after the base class call; nothing in this class reads it.
     */
    public boolean running = false;

    public MoveNetDetector(Context context, MoveNetOptions options, boolean showImage, boolean showDetails, boolean showJoints, boolean showBones, boolean useClassifier, boolean useGpuClassifier) {
        super(context);
        this.showImage = showImage;
        this.showDetails = showDetails;
        this.showJoints = showJoints;
        this.showBones = showBones;
        this.useClassifier = useClassifier;
        this.useGpuClassifier = useGpuClassifier;
        this.context = context;
        detector = MoveNetDetectorImpl.create(context, options);
        // With a single thread, buildResult calls never overlap, so the lazy creation of
        // repCounter cannot race with itself.
        executor = Executors.newSingleThreadExecutor();
    }

    /**
     * Carries a frame's result from buildResult to drawResult; repCount is 0 whenever the
     * classifier is off.
     */
    public static class PoseResult {
        public final List<Person> persons;
        public final int repCount;

        public PoseResult(List<Person> persons, int repCount) {
            this.persons = persons;
            this.repCount = repCount;
        }
    }

    @Override
    public void release() {
        super.release();
        // super.release() runs first, and only then are the detector and the executor closed.
        detector.close();
        executor.shutdown();
    }

    @Override
    public void reset() {
        super.reset();
    }

    @Override
    public void stop() {
        super.stop();
        running = false;
    }

    @Override
    public void start() {
        super.start();
        running = true;
    }

    /**
     * The overlay and sport type are not used here; drawing happens later in drawResult.
     */
    @Override
    public Task<PoseResult> detectInFrame(ImageFrame input, @NonNull GraphicOverlay graphicOverlay, @NonNull VisionEngineConfig.SportType sportType) {
        return detector.detect(input)
                .continueWith(executor, this::buildResult);
    }

    /**
     * Runs on executor after the detection task completes; repCount is whatever count the counter
     * holds at this call, since this frame's persons are not passed to it.
     */
    private PoseResult buildResult(Task<List<Person>> task) {
        List<Person> persons = task.getResult();
        int repCount = 0;
        if (useClassifier) {
            // 分类器在首次需要时才创建
            if (repCounter == null) {
                repCounter = new RepCounter(context, useGpuClassifier);
            }
            repCount = repCounter.getRepCount();
        }
        return new PoseResult(persons, repCount);
    }

    /**
     * Logs under the MoveNetProcessor tag even when no listener is set; the listener call is
     * skipped if it is null.
     */
    @Override
    public void onDetectionFailed(@NonNull Exception e, VisionProcessListener visionProcessListener) {
        Log.e("MoveNetProcessor", "Pose detection failed!", e);
        if (visionProcessListener != null)
            visionProcessListener.onVisionProcessError(e);
    }

    /**
     * Clearing comes first so graphics from the previous frame do not pile up, the bitmap is added
     * before the pose graphics, and postInvalidate comes last, after every graphic is added and
     * the listener has been told.
     */
    @Override
    public void drawResult(@NonNull PoseResult poseResult, @NonNull GraphicOverlay graphicOverlay, @NonNull Bitmap bitmap, long frameLatencyMs, long detectorLatencyMs, int framesPerSecond, VisionProcessListener visionProcessListener) {
        graphicOverlay.clear();
        graphicOverlay.add(new BitmapGraphic(graphicOverlay, bitmap, showImage));
        if (showDetails) {
            graphicOverlay.add(new PoseInfoGraphic(graphicOverlay, frameLatencyMs, detectorLatencyMs, framesPerSecond));
            graphicOverlay.add(new PoseGraphic(graphicOverlay, poseResult.persons, showJoints, showBones, poseResult.repCount));
        }
        if (visionProcessListener != null)
            visionProcessListener.onVisionOutput(poseResult.persons, poseResult.repCount);
        graphicOverlay.postInvalidate();
    }

    /**
     * Always false, whatever context is passed.
     */
    @Override
    public boolean isMlImageEnabled(Context context) {
        return false;
    }
}
