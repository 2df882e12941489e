/*
 * Drives FitKit end to end under Robolectric. setUp creates an engine with a preview view and an
 * overlay, registers a listener that records outputs, counts and errors, and idles the main
 * looper. Tests push raw NV21 frames straight into the bound image analysis, wait for the
 * listener, then check the overlay, the processor's flags and options, and which use cases the
 * camera provider has bound. Changing a setting is expected to rebuild the processor or rebind the
 * analysis, which the tests observe through the engine's public fields.
 */
package com.dalnolin.fitkit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.util.Size;

import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.lifecycle.LifecycleOwner;

import com.dalnolin.fitkit.accurate.MlKitAccurateOptions;
import com.dalnolin.fitkit.camera.GraphicOverlay;
import com.dalnolin.fitkit.capture.CameraController;
import com.dalnolin.fitkit.detector.VisionEngineConfig;
import com.dalnolin.fitkit.detector.VisionProcessListener;
import com.dalnolin.fitkit.detector.movenet.MoveNetDetectorImpl;
import com.dalnolin.fitkit.detector.movenet.Person;
import com.dalnolin.fitkit.fast.MlKitFastOptions;
import com.dalnolin.fitkit.graphic.BitmapGraphic;
import com.dalnolin.fitkit.graphic.PoseInfoGraphic;
import com.dalnolin.fitkit.movenet.MoveNetDetector;
import com.dalnolin.fitkit.movenet.MoveNetEstimator;
import com.dalnolin.fitkit.pose.MlKitDetector;
import com.dalnolin.fitkit.pose.PoseGraphic;
import com.google.mlkit.vision.pose.Pose;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

@RunWith(RobolectricTestRunner.class)
public class FitKitTest {

    /**
     * Filled by the listener in call order; tests read them only after waitFor or an idle of the
     * main looper.
     */
    private final List<Object> outputs = new ArrayList<>();
    private final List<Integer> counts = new ArrayList<>();
    private final List<Exception> errors = new ArrayList<>();
    private final VisionProcessListener listener = new VisionProcessListener() {
        @Override
        public void onVisionOutput(Object result, int count) {
            outputs.add(result);
            counts.add(count);
        }

        @Override
        public void onVisionProcessError(Exception e) {
            errors.add(e);
        }
    };

    private Context context;
    private GraphicOverlay overlay;
    private FitKit fitKit;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        overlay = new GraphicOverlay(context);
        fitKit = new FitKit();
        // LifecycleOwner has one abstract method, so a lambda returning a null Lifecycle serves as
        // the owner.
        LifecycleOwner owner = () -> null;
        fitKit.createEngine(owner, new PreviewView(context), overlay);
        fitKit.setListener(listener);
        // Whatever was posted to the main looper during setup has run before a test starts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitFor(BooleanSupplier done) {
        // Ten-second cap: if the condition never holds, the loop ends and the test's next
        // assertion fails instead of hanging.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            // Idling runs main-looper work on this thread; yield gives processing threads a turn
            // between checks.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
    }

    /** Pushes one grey NV21 frame into the bound analysis; false when nothing is bound. */
    static boolean push(FitKit fitKit, int width, int height, int rotation) {
        // NV21 needs width*height luma bytes plus half as many chroma bytes: 64x48 gives 3072 +
        // 1536 = 4608 zero bytes.
        return fitKit.engine.imageAnalysis.pushFrame(new byte[width * height * 3 / 2], width, height, rotation);
    }

    private MlKitDetector mlKit() {
        // Valid only while the engine runs the ML Kit model, as it does until a test selects
        // MOVE_NET.
        return (MlKitDetector) fitKit.engine.frameProcessor;
    }

    @Test
    public void createBindsAnalysisAndGuardsTheLifecycle() {
        CameraController engine = fitKit.engine;
        assertTrue(engine.cameraProvider.isBound(engine.imageAnalysis));
        // The preview use case exists only once the live viewport is enabled.
        assertNull(engine.preview);
        fitKit.enableLiveViewport(true);
        assertTrue(engine.cameraProvider.isBound(engine.preview));

        // Each lifecycle misuse throws: a second create, a second release, resumeSport after
        // release, and selectModel on a FitKit with no engine.
        assertThrows(IllegalStateException.class, () -> fitKit.createEngine(() -> null, new PreviewView(context), overlay));
        fitKit.releaseEngine();
        assertThrows(IllegalStateException.class, fitKit::releaseEngine);
        assertThrows(IllegalStateException.class, fitKit::resumeSport);
        assertThrows(IllegalStateException.class, () -> new FitKit().selectModel(VisionEngineConfig.ModelType.ML_KIT));
    }

    @Test
    public void aDeviceWithoutTheStoredLensBindsOnceAnotherIsChosen() {
        ProcessCameraProvider provider = fitKit.engine.cameraProvider;
        // The Integer cast picks List.remove(Object); remove(int) would remove by index instead.
        provider.lensFacings.remove((Integer) CameraSelector.LENS_FACING_FRONT);
        try {
            FitKit backOnly = new FitKit();
            backOnly.createEngine(() -> null, new PreviewView(context), overlay);
            backOnly.enableLiveViewport(true);
            shadowOf(Looper.getMainLooper()).idle();
            // With the front lens gone nothing is bound and a toast reports the missing lens;
            // choosing the back lens then binds both use cases.
            assertNull(backOnly.engine.imageAnalysis);
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("This device does not have lens"));
            backOnly.selectCamera(VisionEngineConfig.CameraType.BACK_CAMERA);
            assertTrue(provider.isBound(backOnly.engine.imageAnalysis));
            assertTrue(provider.isBound(backOnly.engine.preview));
        } finally {
            // Restores the front lens even when an assertion fails, leaving the provider's list as
            // found.
            provider.lensFacings.add(CameraSelector.LENS_FACING_FRONT);
        }
    }

    @Test
    public void framesReachTheListenerAndTheOverlay() {
        fitKit.showDetectionInfo(true);
        assertTrue(push(fitKit, 64, 48, 90));
        waitFor(() -> outputs.size() == 1);
        assertTrue(outputs.get(0) instanceof Pose);
        assertEquals(0, (int) counts.get(0));
        // Rotation 90 swaps the sides: a 64x48 frame sizes the overlay 48 wide and 64 high.
        assertEquals(48, overlay.imageWidth);
        assertEquals(64, overlay.imageHeight);
        // With detection info on, the overlay holds the input bitmap, the pose info graphic and
        // the pose graphic, in that order.
        assertEquals(3, overlay.graphics.size());
        assertTrue(overlay.graphics.get(0) instanceof BitmapGraphic);
        assertTrue(overlay.graphics.get(1) instanceof PoseInfoGraphic);
        assertTrue(overlay.graphics.get(2) instanceof PoseGraphic);

        // Sized once per binding: a later frame of another size leaves the overlay as it was.
        push(fitKit, 32, 24, 0);
        waitFor(() -> outputs.size() == 2);
        assertEquals(48, overlay.imageWidth);

        // A frame whose bytes fall short of its size fails in the processor and shows a toast.
        fitKit.engine.imageAnalysis.pushFrame(new byte[100], 64, 48, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The 100 bytes fall short of the 4608 a 64x48 NV21 frame needs.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Failed to process the frame"));
    }

    @Test
    public void engineStopAndStartAndSportPauseAndResume() {
        // Classification starts skipped; resumeSport and pauseSport toggle it.
        assertTrue(mlKit().skipClassify);
        fitKit.resumeSport();
        assertFalse(mlKit().skipClassify);
        fitKit.pauseSport();
        assertTrue(mlKit().skipClassify);
        push(fitKit, 64, 48, 0);
        shadowOf(Looper.getMainLooper()).idle();
        fitKit.resumeSport();
        push(fitKit, 64, 48, 0);
        waitFor(() -> outputs.size() == 1);
        // One output in all from the two frames pushed around the resume.
        assertEquals(1, outputs.size());

        // Stopping closes the ML Kit detector and its executor and drops frames; a start detects again.
        MlKitDetector stopped = mlKit();
        fitKit.pauseEngine();
        // pauseEngine shuts down the executor of the processor that was running, and the frame
        // pushed next yields no output.
        assertTrue(stopped.executor.isShutdown());
        push(fitKit, 64, 48, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, outputs.size());
        fitKit.resumeEngine();
        push(fitKit, 64, 48, 0);
        waitFor(() -> outputs.size() == 2);
        assertEquals(2, outputs.size());
        // No frame in the whole sequence reached the error callback.
        assertTrue(errors.isEmpty());
    }

    @Test
    public void settingsRebindWithANewProcessor() {
        CameraController engine = fitKit.engine;
        ImageAnalysis firstAnalysis = engine.imageAnalysis;
        // Defaults are fast options with detectorMode 1 and delegate 2; the accurate, single-image
        // and no-GPU settings below turn these into accurate options, 2 and 0.
        assertTrue(mlKit().detector.options instanceof MlKitFastOptions);
        assertEquals(1, mlKit().detector.options.detectorMode);
        assertEquals(2, mlKit().detector.options.delegate);

        fitKit.setPerformanceMode(VisionEngineConfig.PerformanceMode.ACCURATE);
        fitKit.setStreamMode(VisionEngineConfig.StreamMode.SINGLE_IMAGE_MODE);
        fitKit.preferGPU(false);
        assertTrue(mlKit().detector.options instanceof MlKitAccurateOptions);
        assertEquals(2, mlKit().detector.options.detectorMode);
        assertEquals(0, mlKit().detector.options.delegate);
        // The settings swapped in a new analysis and unbound the old one.
        assertNotSame(firstAnalysis, engine.imageAnalysis);
        assertFalse(engine.cameraProvider.isBound(firstAnalysis));

        fitKit.visualizeZ(true);
        fitKit.showDetectionInfo(true);
        fitKit.rescaleZ(true);
        fitKit.runClassification(false);
        fitKit.enableLiveViewport(true);
        fitKit.selectSport(VisionEngineConfig.SportType.JUMP_ROPE);
        // Each flag lands on the processor: visualizeZ on showDepth, showDetectionInfo on
        // showPoseInfo, rescaleZ on normalizeDepth, runClassification on classifyEnabled,
        // enableLiveViewport on showInputImage.
        assertTrue(mlKit().showDepth);
        assertTrue(mlKit().showPoseInfo);
        assertTrue(mlKit().normalizeDepth);
        assertFalse(mlKit().classifyEnabled);
        assertTrue(mlKit().showInputImage);

        fitKit.selectCamera(VisionEngineConfig.CameraType.BACK_CAMERA);
        assertEquals(CameraSelector.LENS_FACING_BACK, engine.imageAnalysis.boundCamera.lensFacing);
        assertTrue(engine.cameraProvider.isBound(engine.imageAnalysis));
    }

    @Test
    public void resolutionsComeFromTheLensOrTheFallbackList() {
        Size[] fallback = fitKit.getCameraSupportedResolutions(VisionEngineConfig.CameraType.FRONT_CAMERA);
        // With no camera registered, the query falls back to a fixed list of nine sizes starting
        // at 2000x2000.
        assertEquals(new Size(2000, 2000), fallback[0]);
        assertEquals(9, fallback.length);

        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(characteristics).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_FRONT);
        shadowOf(characteristics).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP,
                StreamConfigurationMapBuilder.newBuilder().addOutputSize(new Size(1280, 720)).build());
        // Registering a front camera that offers only 1280x720 makes the query return exactly that
        // size.
        shadowOf((CameraManager) context.getSystemService(Context.CAMERA_SERVICE)).addCamera("1", characteristics);

        assertArrayEquals(new Size[] {new Size(1280, 720)},
                fitKit.getCameraSupportedResolutions(VisionEngineConfig.CameraType.FRONT_CAMERA));
        ImageAnalysis before = fitKit.engine.imageAnalysis;
        fitKit.setCameraResolution(new Size(800, 600));
        // 800x600 is not among the lens's sizes, so the analysis is kept; 1280x720 is, so it
        // becomes the target size and the analysis is rebuilt.
        assertSame(before, fitKit.engine.imageAnalysis);
        fitKit.setCameraResolution(new Size(1280, 720));
        assertEquals(new Size(1280, 720), fitKit.engine.targetSize);
        assertNotSame(before, fitKit.engine.imageAnalysis);
    }

    private MoveNetEstimator estimator() {
        // Reaches the estimator through the MoveNet processor and its detector; the casts hold
        // only after MOVE_NET is selected.
        return (MoveNetEstimator) ((MoveNetDetectorImpl) ((MoveNetDetector) fitKit.engine.frameProcessor).detector).task;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void moveNetFramesRunThroughTheEstimator() {
        fitKit.showDetectionInfo(true);
        fitKit.selectModel(VisionEngineConfig.ModelType.MOVE_NET);
        // Fast mode uses a 192-pixel input with a GPU delegate; accurate mode without GPU, below,
        // uses 256 and no delegate.
        assertEquals(192, estimator().inputWidth);
        assertNotNull(estimator().gpuDelegate);

        assertTrue(push(fitKit, 64, 48, 0));
        waitFor(() -> outputs.size() == 1);
        List<Person> persons = (List<Person>) outputs.get(0);
        // A frame of zero bytes still yields one person with all 17 landmarks and a score of 0.
        assertEquals(1, persons.size());
        assertEquals(17, persons.get(0).getAllPoseLandmarks().size());
        assertEquals(0f, persons.get(0).getScore(), 0f);
        assertEquals(0, (int) counts.get(0));
        // The pose graphic now comes from the MoveNet package, not the ML Kit one checked in the
        // other test.
        assertTrue(overlay.graphics.get(2) instanceof com.dalnolin.fitkit.movenet.PoseGraphic);

        fitKit.setPerformanceMode(VisionEngineConfig.PerformanceMode.ACCURATE);
        fitKit.preferGPU(false);
        assertEquals(256, estimator().inputWidth);
        assertNull(estimator().gpuDelegate);

        MoveNetDetector released = (MoveNetDetector) fitKit.engine.frameProcessor;
        // Releasing the processor directly shuts down its executor.
        released.release();
        assertTrue(released.executor.isShutdown());
    }
}
