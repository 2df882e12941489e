/*
 * Runs pose detection on camera frames or images and turns each detected pose into a result that
 * carries a rep count. Detection runs on the pose detector client, and its continuation then runs
 * on a single-thread executor. There a lazily created RepCounter counts reps only while
 * skipClassify is false and the whole body sits inside the guide box that PoseGraphic checks.
 * drawResult rebuilds the overlay from the result and reports the pose and count to the listener.
 * pause, reset, stop and resume switch counting off and on; stop also closes the detector and
 * shuts the executor down.
 */
package com.dalnolin.fitkit.pose;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import androidx.annotation.NonNull;

import com.dalnolin.fitkit.camera.GraphicOverlay;
import com.dalnolin.fitkit.counter.RepCounter;
import com.dalnolin.fitkit.detector.VisionEngineConfig;
import com.dalnolin.fitkit.detector.VisionProcessListener;
import com.dalnolin.fitkit.graphic.BitmapGraphic;
import com.dalnolin.fitkit.graphic.PoseInfoGraphic;
import com.dalnolin.fitkit.image.MlImage;
import com.dalnolin.fitkit.posedetection.DetectorOptions;
import com.dalnolin.fitkit.posedetection.PoseDetection;
import com.dalnolin.fitkit.processor.FrameDetector;
import com.dalnolin.fitkit.tasks.Task;
import com.dalnolin.fitkit.vision.ImageFrame;
import com.google.mlkit.vision.pose.Pose;
import com.google.mlkit.vision.pose.PoseDetector;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MlKitDetector extends FrameDetector<MlKitDetector.PoseResult>
{
    /**
     * When false, no RepCounter is ever created and every result carries a rep count of 0.
     */
    public final boolean classifyEnabled;
    public final Context context;
    public final PoseDetector detector;
    public final ExecutorService executor;
    public final boolean normalizeDepth;
    public final boolean rescaleEnabled;
    /**
     * Created on the first frame classified while classifyEnabled is set; nothing in this class
     * replaces it afterwards, so its count carries over across pause, resume and reset.
     */
    public RepCounter repCounter;
    public final boolean showDepth;
    public final boolean showInputImage;
    /**
     * When false, drawResult adds neither the timing info nor the skeleton, though the listener
     * still receives the pose and count.
     */
    public final boolean showPoseInfo;
    public boolean skipClassify;
    
    public MlKitDetector(final Context context, final DetectorOptions detectorOptions, final boolean showInputImage, final boolean showPoseInfo, final boolean showDepth, final boolean normalizeDepth, final boolean classifyEnabled, final boolean rescaleEnabled) {
        super(context);
        // Counting starts skipped. countReps runs only after resume() clears this flag; pause, stop
        // and reset set it again.
        this.skipClassify = true;
        this.showInputImage = showInputImage;
        this.showPoseInfo = showPoseInfo;
        this.showDepth = showDepth;
        this.normalizeDepth = normalizeDepth;
        this.classifyEnabled = classifyEnabled;
        this.rescaleEnabled = rescaleEnabled;
        this.context = context;
        // The detector client and the executor are owned here and closed in stop().
        this.detector = PoseDetection.getClient(detectorOptions);
        this.executor = Executors.newSingleThreadExecutor();
    }
    
    /**
     * The result's rep count is 0 while classification is off, and the last count while skipped or
     * while the body is out of frame.
     */
    private PoseResult classifyPose(final GraphicOverlay graphicOverlay, final VisionEngineConfig.SportType sportType, final Task task) {
        final Pose pose = (Pose) task.getResult();
        int repCount = 0;
        if (this.classifyEnabled) {
            if (this.repCounter == null) {
                this.repCounter = new RepCounter(this.context, this.rescaleEnabled);
            }
            // A pose-less PoseGraphic is built only to run the frame check with this overlay's
            // coordinate mapping; if counting is skipped or the check fails, the counter's current
            // count is reported without counting this frame.
            if (this.skipClassify || !new PoseGraphic(graphicOverlay).isPoseInFrame(pose.getAllPoseLandmarks())) {
                repCount = this.repCounter.getRepCount();
            }
            else {
                // Reached only on the executor's single thread, so calls from classifyPose and
                // processPoseResult never overlap.
                repCount = this.repCounter.countReps(pose, sportType);
            }
        }
        return new PoseResult(pose, repCount);
    }
    
    /**
     * Same steps as classifyPose, reached from detectInImage for MlImage input.
     */
    private PoseResult processPoseResult(final GraphicOverlay graphicOverlay, final VisionEngineConfig.SportType sportType, final Task task) {
        final Pose pose = (Pose) task.getResult();
        int repCount = 0;
        if (this.classifyEnabled) {
            if (this.repCounter == null) {
                this.repCounter = new RepCounter(this.context, this.rescaleEnabled);
            }
            if (this.skipClassify || !new PoseGraphic(graphicOverlay).isPoseInFrame(pose.getAllPoseLandmarks())) {
                repCount = this.repCounter.getRepCount();
            }
            else {
                repCount = this.repCounter.countReps(pose, sportType);
            }
        }
        return new PoseResult(pose, repCount);
    }
    
    @Override
    public void stop() {
        super.stop();
        // super.stop() runs first; then the detector client is closed and the executor refuses new
        // work, while tasks already queued still run.
        this.detector.close();
        this.executor.shutdown();
        // After stop, reps are not counted again until resume() clears the flag.
        this.skipClassify = true;
    }
    
    @Override
    public Task<PoseResult> detectInFrame(final ImageFrame imageFrame, @NonNull final GraphicOverlay graphicOverlay, @NonNull final VisionEngineConfig.SportType sportType) {
        // The continuation runs on the executor once detection completes and captures this frame's
        // overlay and sport type.
        return this.detector.process(imageFrame).continueWith(this.executor, task -> this.classifyPose(graphicOverlay, sportType, task));
    }
    
    @Override
    public Task<PoseResult> detectInImage(final MlImage image, @NonNull final GraphicOverlay graphicOverlay, @NonNull final VisionEngineConfig.SportType sportType) {
        return this.detector.process(image).continueWith(this.executor, task -> this.processPoseResult(graphicOverlay, sportType, task));
    }
    
    @Override
    public void drawResult(@NonNull final PoseResult poseResult, @NonNull final GraphicOverlay graphicOverlay, @NonNull final Bitmap bitmap, final long frameTimeMs, final long detectTimeMs, final int fps, final VisionProcessListener visionProcessListener) {
        // Clearing first leaves only this frame's graphics, drawn in the order added: bitmap, then
        // timing info, then skeleton.
        graphicOverlay.clear();
        graphicOverlay.add(new BitmapGraphic(graphicOverlay, bitmap, this.showInputImage));
        if (this.showPoseInfo) {
            graphicOverlay.add(new PoseInfoGraphic(graphicOverlay, frameTimeMs, detectTimeMs, fps));
            // The rep count travels to PoseGraphic through the result.
            graphicOverlay.add(new PoseGraphic(graphicOverlay, PoseResult.poseOf(poseResult), this.showDepth, this.normalizeDepth, PoseResult.repCountOf(poseResult)));
        }
        // The listener is optional; when it is null, results are only drawn.
        if (visionProcessListener != null) {
            visionProcessListener.onVisionOutput(PoseResult.poseOf(poseResult), PoseResult.repCountOf(poseResult));
        }
        // postInvalidate schedules a redraw and may be called off the UI thread.
        graphicOverlay.postInvalidate();
    }
    
    @Override
    public boolean isMlImageEnabled(final Context context) {
        // Returns true for any context.
        return true;
    }
    
    @Override
    public void onDetectionFailed(@NonNull final Exception ex, final VisionProcessListener visionProcessListener) {
        // The failure is logged whether or not a listener is given.
        Log.e("PoseDetectorProcessor", "Pose detection failed!", ex);
        if (visionProcessListener != null) {
            visionProcessListener.onVisionProcessError(ex);
        }
    }
    
    @Override
    public void pause() {
        super.pause();
        this.skipClassify = true;
    }
    
    @Override
    public void reset() {
        super.reset();
        this.skipClassify = true;
    }
    
    @Override
    public void resume() {
        super.resume();
        this.skipClassify = false;
    }
    
    /**
     * Pairs the detected pose with the rep count.
     */
    public static class PoseResult
    {
        public final Pose pose;
        public final int repCount;
        
        public PoseResult(final Pose pose, final int repCount) {
            this.pose = pose;
            this.repCount = repCount;
        }
        
        /**
         * Static accessors used by drawResult; the result passed must not be null.
         */
        public static Pose poseOf(final PoseResult poseResult) {
            return poseResult.pose;
        }
        
        public static int repCountOf(final PoseResult poseResult) {
            return poseResult.repCount;
        }
    }
}
