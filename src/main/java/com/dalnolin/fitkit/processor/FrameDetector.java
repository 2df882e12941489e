package com.dalnolin.fitkit.processor;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.camera.core.ExperimentalGetImage;
import androidx.camera.core.ImageProxy;
import androidx.core.content.ContextCompat;

import com.dalnolin.fitkit.camera.CropOptions;
import com.dalnolin.fitkit.camera.GraphicOverlay;
import com.dalnolin.fitkit.detector.VisionEngineConfig;
import com.dalnolin.fitkit.detector.VisionProcessListener;
import com.dalnolin.fitkit.exceptions.ProcessingException;
import com.dalnolin.fitkit.image.MlImage;
import com.dalnolin.fitkit.tasks.Task;
import com.dalnolin.fitkit.util.ImageUtils;
import com.dalnolin.fitkit.vision.ImageFrame;

import java.nio.ByteBuffer;
import java.util.concurrent.Executor;

/**
 * Base of the detectors: turns each camera frame into a bitmap and a detector input, runs the
 * detection and hands the result, with its latencies and the frame rate, to drawResult on the main
 * thread.
 *
 * @param <T> the detection result type
 */
public abstract class FrameDetector<T> implements FrameProcessor {

    /**
     * Task listeners run here, so drawResult, onDetectionFailed and the frame counters all run on
     * the main thread.
     */
    public final Executor mainExecutor;
    /**
     * These are volatile so that pause, stop or release is seen both by the thread calling process
     * and by the main-thread listeners.
     */
    public volatile boolean paused;
    public volatile boolean shutdown;
    /** Frames finished in the current one-second window, and the count of the last full window. */
    public int frameCount;
    public int framesPerSecond;
    /**
     * -1 means no frame has been counted yet.
     */
    public long windowStartMs = -1;

    public FrameDetector(Context context) {
        this.mainExecutor = ContextCompat.getMainExecutor(context);
    }

    /** True when the detector takes an MlImage (detectInImage), false for an ImageFrame (detectInFrame). */
    public abstract boolean isMlImageEnabled(Context context);

    public abstract Task<T> detectInFrame(ImageFrame imageFrame, @NonNull GraphicOverlay graphicOverlay,
                                          @NonNull VisionEngineConfig.SportType sportType);

    public Task<T> detectInImage(MlImage image, @NonNull GraphicOverlay graphicOverlay,
                                 @NonNull VisionEngineConfig.SportType sportType) {
        throw new UnsupportedOperationException("This detector takes no MlImage input");
    }

    public abstract void drawResult(@NonNull T result, @NonNull GraphicOverlay graphicOverlay, @NonNull Bitmap bitmap,
                                    long frameLatencyMs, long detectorLatencyMs, int framesPerSecond,
                                    VisionProcessListener visionProcessListener);

    public abstract void onDetectionFailed(@NonNull Exception e, VisionProcessListener visionProcessListener);

    @Override
    @ExperimentalGetImage
    public void process(ImageProxy image, GraphicOverlay graphicOverlay, VisionEngineConfig.SportType sportType,
                        boolean drawOverlay, boolean showPoints, VisionProcessListener listener)
            throws ProcessingException {
        // A skipped frame is closed at once so the camera can deliver the next one.
        if (paused || shutdown) {
            image.close();
            return;
        }
        // Frame latency counts from here, so it covers the conversion as well as the detection.
        long frameStartMs = SystemClock.elapsedRealtime();
        Task<T> task;
        Bitmap bitmap;
        try {
            int width = image.getWidth();
            int height = image.getHeight();
            int rotation = image.getImageInfo().getRotationDegrees();
            // The NV21 bytes are made once: decoded here, and handed on in an ImageFrame.
            ByteBuffer nv21 = ImageUtils.toNv21Buffer(image.getImage().getPlanes(), width, height);
            Bitmap decoded = ImageUtils.decodeNv21(nv21, new CropOptions.CropOptionsBuilder()
                    .setWidth(width).setHeight(height).setRotationDegrees(rotation).build());
            // Where the frame gives no bitmap, a blank one of its upright size keeps the pipeline going.
            bitmap = decoded != null ? decoded : rotation % 180 == 0
                    ? Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                    : Bitmap.createBitmap(height, width, Bitmap.Config.ARGB_8888);
            long detectorStartMs = SystemClock.elapsedRealtime();
            task = isMlImageEnabled(graphicOverlay.getContext())
                    ? detectInImage(new MlImage(bitmap, rotation), graphicOverlay, sportType)
                    : detectInFrame(new ImageFrame(decoded, nv21, width, height, rotation), graphicOverlay, sportType);
            Bitmap frameBitmap = bitmap;
            task.addOnSuccessListener(mainExecutor, result -> {
                image.close();
                // After stop or release the result is dropped, but the image has already been
                // closed.
                if (shutdown) {
                    return;
                }
                long endMs = SystemClock.elapsedRealtime();
                // Only successful frames count toward frames per second.
                countFrame(endMs);
                drawResult(result, graphicOverlay, frameBitmap, endMs - frameStartMs, endMs - detectorStartMs,
                        framesPerSecond, listener);
            }).addOnFailureListener(mainExecutor, e -> {
                image.close();
                if (!shutdown) {
                    onDetectionFailed(e, listener);
                }
            });
        } catch (RuntimeException e) {
            image.close();
            // Here no listener will ever close the image, so it is closed before rethrowing.
            throw new ProcessingException("Failed to process the frame: " + e.getMessage(), 13, e);
        }
    }

    /**
     * This counts frames in one-second windows; the first frame reports 1. Example: frames at 0,
     * 400, 800 and 1000 ms; the last closes the window with a count of 3, so framesPerSecond
     * becomes 3 and the new window starts at 1.
     */
    public final void countFrame(long nowMs) {
        if (windowStartMs < 0 || nowMs - windowStartMs >= 1000) {
            framesPerSecond = windowStartMs < 0 ? 1 : frameCount;
            windowStartMs = nowMs;
            frameCount = 0;
        }
        frameCount++;
    }

    @Override
    public void pause() {
        paused = true;
    }

    @Override
    public void resume() {
        paused = false;
    }

    /** Starts the frame-rate count over. */
    public void reset() {
        frameCount = 0;
        framesPerSecond = 0;
        windowStartMs = -1;
    }

    @Override
    public void start() {
        // This clears only shutdown; a pause stays in effect until resume.
        shutdown = false;
    }

    @Override
    public void stop() {
        shutdown = true;
    }

    /** Shuts the processor down for good; subclasses free their detectors. */
    public void release() {
        shutdown = true;
    }
}
