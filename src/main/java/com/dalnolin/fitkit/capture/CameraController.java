/*
 * Binds a CameraX preview and an image-analysis use case to a lifecycle owner, builds a pose
 * detector from the current settings, and feeds each analysis frame through it to the overlay and
 * listener. The constructor requests the ProcessCameraProvider asynchronously, and
 * onCameraProviderReady selects the lens and performs the first bind. Until that provider exists,
 * every setter only records its value, because both rebind methods return early. Once bound, each
 * setter stores its value and rebinds analysis (and sometimes preview), so a fresh FrameProcessor
 * is built from the fields. Frames return on the main executor through CameraFrameAnalyzer into
 * processImage.
 */
package com.dalnolin.fitkit.capture;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.util.Log;
import android.util.Size;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.core.CameraInfoUnavailableException;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;

import com.dalnolin.fitkit.accurate.MlKitAccurateOptions;
import com.dalnolin.fitkit.camera.GraphicOverlay;
import com.dalnolin.fitkit.movenet.runtime.MoveNetOptions;
import com.dalnolin.fitkit.detector.VisionEngineConfig;
import com.dalnolin.fitkit.detector.VisionProcessListener;
import com.dalnolin.fitkit.exceptions.ProcessingException;
import com.dalnolin.fitkit.fast.MlKitFastOptions;
import com.dalnolin.fitkit.pose.MlKitDetector;
import com.dalnolin.fitkit.movenet.MoveNetDetector;
import com.dalnolin.fitkit.posedetection.DetectorOptions;
import com.dalnolin.fitkit.processor.FrameDetector;
import com.dalnolin.fitkit.processor.FrameProcessor;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.ExecutionException;

public class CameraController {
    public static final String TAG = "CameraController";

    public final LifecycleOwner lifecycleOwner;
    public final PreviewView previewView;
    public final GraphicOverlay graphicOverlay;

    /**
     * Assigned only by setCameraType after hasCamera confirms the lens, so it stays null until
     * then, and rebindPreview and rebindAnalysis bind nothing while it is null.
     */
    public CameraSelector cameraSelector;
    @Nullable
    public ProcessCameraProvider cameraProvider;
    @Nullable
    public Preview preview;
    @Nullable
    public ImageAnalysis imageAnalysis;
    @Nullable
    public FrameProcessor frameProcessor;
    /**
     * Set by every rebindAnalysis and cleared by the first frame processed afterwards, so the
     * overlay learns the frame size once per binding rather than on every frame.
     */
    public boolean pendingSourceInfo;

    public VisionEngineConfig.CameraType cameraType = VisionEngineConfig.CameraType.FRONT_CAMERA;
    public VisionEngineConfig.ModelType modelType = VisionEngineConfig.ModelType.ML_KIT;
    public VisionEngineConfig.SportType sportType = VisionEngineConfig.SportType.JUMP_ROPE;
    public VisionEngineConfig.PerformanceMode performanceMode = VisionEngineConfig.PerformanceMode.FAST;
    public VisionEngineConfig.StreamMode streamMode = VisionEngineConfig.StreamMode.STREAM_MODE;
    /**
     * Held as landscape width by height; both rebind methods swap it in portrait, and
     * setPreviewSize only replaces it with a size the current lens reports.
     */
    public Size targetSize = new Size(640, 480);
    public VisionProcessListener listener;
    /**
     * These flags are read only when createImageProcessor builds a detector, which is why each of
     * their setters rebinds analysis.
     */
    public boolean useGpu = true;
    public boolean drawOverlay = false;
    public boolean showPoints = false;
    public boolean showLines = false;
    public boolean showLabels = false;
    public boolean trackPeople = true;

    public CameraController(@NonNull LifecycleOwner lifecycleOwner,
            @NonNull PreviewView previewView,
            @NonNull GraphicOverlay graphicOverlay) {
        this.lifecycleOwner = lifecycleOwner;
        this.previewView = previewView;
        this.graphicOverlay = graphicOverlay;
        // The listener runs on the main executor, so onCameraProviderReady and its binds happen on
        // the main thread.
        ListenableFuture<ProcessCameraProvider> cameraProviderFuture = ProcessCameraProvider.getInstance(getContext());
        cameraProviderFuture.addListener(
                () -> onCameraProviderReady(cameraProviderFuture),
                ContextCompat.getMainExecutor(getContext()));
    }

    /**
     * The overlay needs the upright frame size: a 640x480 frame with rotation 90 or 270 is
     * reported as 480x640, while 0 or 180 keeps 640x480.
     */
    private void processImage(ImageProxy image) {
        if (pendingSourceInfo) {
            boolean isFrontCamera = cameraType == VisionEngineConfig.CameraType.FRONT_CAMERA;
            int rotationDegrees = image.getImageInfo().getRotationDegrees();
            if (rotationDegrees == 0 || rotationDegrees == 180) {
                graphicOverlay.setImageSourceInfo(image.getWidth(), image.getHeight(), isFrontCamera);
            } else {
                graphicOverlay.setImageSourceInfo(image.getHeight(), image.getWidth(), isFrontCamera);
            }
            pendingSourceInfo = false;
        }

        try {
            frameProcessor.process(
                    image,
                    graphicOverlay,
                    sportType,
                    drawOverlay,
                    showPoints,
                    listener);
        } catch (ProcessingException e) {
            // A processing failure is logged and toasted, and later frames still reach the
            // processor.
            Log.e(TAG, "Failed to process image. Error: "
                    + e.getLocalizedMessage());
            Toast.makeText(getContext(), e.getLocalizedMessage(), Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Runs once when the provider future completes; a failed or interrupted future is only logged,
     * leaving cameraProvider null so every later bind is skipped.
     */
    private void onCameraProviderReady(ListenableFuture<ProcessCameraProvider> cameraProviderFuture) {
        try {
            cameraProvider = cameraProviderFuture.get();
            setCameraType(cameraType);
            // Binds again so the use cases are attached even when setCameraType returned without
            // binding. Without a matching lens there is no selector, and nothing is bound.
            rebindAll();
        } catch (ExecutionException | InterruptedException e) {
            Log.e(TAG, "Unhandled exception", e);
        }
    }

    /**
     * Static entry point that lets CameraFrameAnalyzer reach the private processImage.
     */
    public static void forwardFrame(CameraController controller, ImageProxy image) {
        controller.processImage(image);
    }

    /**
     * unbindAll removes both use cases before each is rebuilt, so the preview comes back only when
     * drawOverlay is true, while analysis returns whenever a selector exists.
     */
    public final void rebindAll() {
        if (cameraProvider == null) {
            return;
        }

        cameraProvider.unbindAll();
        rebindPreview();
        rebindAnalysis();
    }

    /**
     * Like the setters below, before the provider is ready this only stores the value, and the
     * first bind picks it up.
     */
    public void setModelType(VisionEngineConfig.ModelType modelType) {
        this.modelType = modelType;
        rebindAnalysis();
    }

    public void setPerformanceMode(VisionEngineConfig.PerformanceMode performanceMode) {
        this.performanceMode = performanceMode;
        rebindAnalysis();
    }

    public void setSportType(VisionEngineConfig.SportType sportType) {
        this.sportType = sportType;
        rebindAnalysis();
    }

    public void setStreamMode(VisionEngineConfig.StreamMode streamMode) {
        this.streamMode = streamMode;
        rebindAnalysis();
    }

    /**
     * cameraType is stored even when the lens is missing, but cameraSelector changes only when
     * hasCamera confirms the lens.
     */
    public void setCameraType(VisionEngineConfig.CameraType cameraType) {
        this.cameraType = cameraType;

        if (cameraProvider == null) {
            return;
        }

        CameraSelector cameraSelector =
                new CameraSelector.Builder().requireLensFacing(cameraType == VisionEngineConfig.CameraType.FRONT_CAMERA
                        ? CameraSelector.LENS_FACING_FRONT
                        : CameraSelector.LENS_FACING_BACK).build();

        // Used only for the log message and the toast text.
        int facing = cameraType == VisionEngineConfig.CameraType.FRONT_CAMERA ? CameraSelector.LENS_FACING_FRONT
                : CameraSelector.LENS_FACING_BACK;

        try {
            if (cameraProvider.hasCamera(cameraSelector)) {
                Log.d(TAG, "Set facing to " + facing);
                this.cameraSelector = cameraSelector;
                rebindAll();
                return;
            }
        } catch (CameraInfoUnavailableException e) {
            // Falls through to the unavailable toast below.
        }
        // Reached both when hasCamera answers false and when it throws
        // CameraInfoUnavailableException.
        Toast.makeText(getContext(),
                        "This device does not have lens with facing: " + facing, Toast.LENGTH_SHORT)
                .show();
    }

    public void setListener(VisionProcessListener listener) {
        this.listener = listener;
    }

    public void setUseGpu(boolean useGpu) {
        this.useGpu = useGpu;
        rebindAnalysis();
    }

    /**
     * Accepts only an exact match with a size the current lens reports; for example 1280x720 on a
     * lens that does not list it leaves targetSize unchanged and binds nothing.
     */
    public void setPreviewSize(Size previewSize) {
        Size[] supportedSizes = listSupportedSizes(cameraType);
        for (Size s : supportedSizes) {
            if (s.equals(previewSize)) {
                this.targetSize = previewSize;
                rebindAll();
                break;
            }
        }
    }

    /**
     * The preview is rebuilt before analysis; rebindPreview does nothing unless drawOverlay is
     * true.
     */
    public void setDrawOverlay(boolean drawOverlay) {
        this.drawOverlay = drawOverlay;
        rebindPreview();
        rebindAnalysis();
    }

    public void setShowPoints(boolean showPoints) {
        this.showPoints = showPoints;
        rebindAnalysis();
    }

    public void setShowLines(boolean showLines) {
        this.showLines = showLines;
        rebindAnalysis();
    }

    public void setShowLabels(boolean showLabels) {
        this.showLabels = showLabels;
        rebindAnalysis();
    }

    public void setTrackPeople(boolean trackPeople) {
        this.trackPeople = trackPeople;
        rebindAnalysis();
    }

    /**
     * Unbinds only its own previous Preview, so a bound analysis use case keeps running.
     */
    public final void rebindPreview() {
        if (!drawOverlay) {
            return;
        }
        // Without a selector (no lens for the camera type) nothing can be bound.
        if (cameraProvider == null || cameraSelector == null) {
            return;
        }

        if (preview != null) {
            cameraProvider.unbind(preview);
        }

        Preview.Builder builder = new Preview.Builder();
        // Portrait turns the stored 640x480 into a 480x640 request; landscape passes targetSize
        // unchanged.
        Size targetResolution = getContext()
                .getResources()
                .getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT
                ? new Size(targetSize.getHeight(), targetSize.getWidth())
                : targetSize;
        builder.setTargetResolution(targetResolution);
        preview = builder.build();
        preview.setSurfaceProvider(previewView.getSurfaceProvider());
        cameraProvider.bindToLifecycle(lifecycleOwner, cameraSelector, preview);
    }

    /**
     * Replaces only the analysis use case: the old processor is paused before a new one is built
     * from the current fields.
     */
    public final void rebindAnalysis() {
        if (cameraProvider == null || cameraSelector == null) {
            return;
        }

        if (imageAnalysis != null) {
            cameraProvider.unbind(imageAnalysis);
        }
        if (frameProcessor != null) {
            frameProcessor.pause();
        }

        try {
            // On failure this returns after the old use case is unbound, so no frames are analysed
            // and frameProcessor still holds the paused previous processor.
            frameProcessor = createImageProcessor();
        } catch (Exception e) {
            Log.e(TAG, "Can not create image processor: " + modelType.name(), e);
            Toast.makeText(
                            getContext(),
                            "Can not create image processor: " + e.getLocalizedMessage(),
                            Toast.LENGTH_LONG)
                    .show();
            return;
        }

        ImageAnalysis.Builder builder = new ImageAnalysis.Builder();
        Size targetResolution = getContext()
                .getResources()
                .getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT
                ? new Size(targetSize.getHeight(), targetSize.getWidth())
                : targetSize;
        builder.setTargetResolution(targetResolution);
        imageAnalysis = builder.build();

        // Set before the analyzer is attached so the first frame of this binding updates the
        // overlay's source size.
        pendingSourceInfo = true;

        // The analyzer runs on the main executor, the same thread as the setters, so the fields
        // processImage reads are not changed during a frame.
        imageAnalysis.setAnalyzer(ContextCompat.getMainExecutor(getContext()),
                new CameraFrameAnalyzer(this));

        cameraProvider.bindToLifecycle(/* lifecycleOwner= */ lifecycleOwner, cameraSelector, imageAnalysis);
    }

    /**
     * Chooses the detector from modelType and performanceMode, passing the display flags through;
     * any exception thrown here, including the IllegalStateException below, is caught by
     * rebindAnalysis and shown as a toast.
     */
    private FrameProcessor createImageProcessor() {
        FrameDetector detector;
        switch (modelType) {
            case ML_KIT: {
                DetectorOptions options;
                // Detector mode: 1 for stream mode, 2 for single-image mode.
                if (performanceMode == VisionEngineConfig.PerformanceMode.FAST) {
                    MlKitFastOptions.MlKitFastOptionsBuilder builder = new MlKitFastOptions.MlKitFastOptionsBuilder().setDetectorMode(streamMode == VisionEngineConfig.StreamMode.STREAM_MODE
                            ? 1
                            : 2);
                    if (useGpu) {
                        builder.setDelegate(2);
                    }
                    options = builder.build();
                } else {
                    MlKitAccurateOptions.MlKitAccurateOptionsBuilder builder = new MlKitAccurateOptions.MlKitAccurateOptionsBuilder().setDetectorMode(streamMode == VisionEngineConfig.StreamMode.STREAM_MODE
                            ? 1
                            : 2);
                    if (useGpu) {
                        builder.setDelegate(2);
                    }
                    options = builder.build();
                }

                Log.i(TAG, "Using ML KIT Detector with options " + options);
                detector = new MlKitDetector(
                        getContext(),
                        options,
                        drawOverlay,
                        showPoints,
                        showLines,
                        showLabels,
                        trackPeople,
                        true);
                break;
            }
            case MOVE_NET: {
                MoveNetOptions.MoveNetOptionsBuilder builder;
                if (performanceMode == VisionEngineConfig.PerformanceMode.FAST) {
                    // FAST selects the lightning model file and any other performance mode the
                    // thunder file, both in stream mode.
                    builder = new MoveNetOptions.MoveNetOptionsBuilder().setDetectorMode(MoveNetOptions.MoveNetStream.STREAM).setModelType(MoveNetOptions.MoveNetLighting.LIGHTING).setModelPath("model/movenet_lightning.tflite");
                } else {
                    builder = new MoveNetOptions.MoveNetOptionsBuilder().setDetectorMode(MoveNetOptions.MoveNetStream.STREAM).setModelType(MoveNetOptions.MoveNetLighting.THUNDER).setModelPath("model/movenet_thunder.tflite");
                }

                // Without the GPU the CPU path runs four threads.
                if (useGpu) {
                    builder.setNpuType(MoveNetOptions.MoveNetDevice.GPU);
                } else {
                    builder.setNpuType(MoveNetOptions.MoveNetDevice.CPU);
                    builder.setNumThreads(4);
                }

                MoveNetOptions options = builder.build();
                Log.i(TAG, "Using MoveNet Detector with options " + options);
                detector = new MoveNetDetector(
                        getContext(),
                        options,
                        drawOverlay,
                        showPoints,
                        showLines,
                        showLabels,
                        trackPeople,
                        true);
                break;
            }
            default:
                throw new IllegalStateException("Invalid model name");
        }

        return detector;
    }

    /**
     * Pause and resume act on the current processor only and bind nothing; with no processor yet
     * they do nothing.
     */
    public void pauseProcessing() {
        if (frameProcessor != null) {
            frameProcessor.pause();
        }
    }

    public void resumeProcessing() {
        if (frameProcessor != null) {
            frameProcessor.resume();
        }
    }

    public void startProcessing() {
        if (frameProcessor != null) {
            // stop() shut the processor down (ML Kit closes its detector), so a fresh one is bound.
            rebindAnalysis();
        }
    }

    /**
     * After stop, startProcessing must be called to bind a new processor; resume alone works on
     * the stopped one.
     */
    public void stopProcessing() {
        if (frameProcessor != null) {
            frameProcessor.stop();
        }
    }

    public Context getContext() {
        return previewView.getContext();
    }

    /**
     * Returns the SurfaceTexture output sizes of the first camera whose lens faces the requested
     * way, skipping cameras that do not report a facing.
     */
    public Size[] listSupportedSizes(VisionEngineConfig.CameraType cameraType) {
        CameraManager cameraManager = (CameraManager) getContext().getSystemService(Context.CAMERA_SERVICE);

        try {
            String cameraIdList[] = cameraManager.getCameraIdList();

            for (String cameraId : cameraIdList) {
                CameraCharacteristics cameraCharacteristics =
                        cameraManager.getCameraCharacteristics(cameraId);
                Integer lensFacing = cameraCharacteristics.get(CameraCharacteristics.LENS_FACING);
                if (lensFacing == null) {
                    continue;
                }

                if (lensFacing.equals(cameraType == VisionEngineConfig.CameraType.FRONT_CAMERA ? CameraCharacteristics.LENS_FACING_FRONT
                        : CameraCharacteristics.LENS_FACING_BACK)) {
                    StreamConfigurationMap map = cameraCharacteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);

                    return map.getOutputSizes(SurfaceTexture.class);
                }
            }
        } catch (CameraAccessException e) {
            // Fall back to the generic sizes below.
        }
        // Used when no camera matches or camera access fails; the fixed list holds square sizes,
        // so setPreviewSize accepts only those then.
        return new Size[]{
                new Size(2000, 2000),
                new Size(1600, 1600),
                new Size(1200, 1200),
                new Size(1000, 1000),
                new Size(800, 800),
                new Size(600, 600),
                new Size(400, 400),
                new Size(200, 200),
                new Size(100, 100)
        };
    }
}
