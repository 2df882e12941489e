/*
 * Drives the fitness kit end to end inside a Robolectric test. It builds an activity with a camera
 * preview and a graphic overlay, and creates the pose engine on them. It then feeds blank NV21
 * frames through the engine's image analysis, switches the model to MoveNet, and finally shows the
 * splash view and taps its skip text. Results reach the VisionProcessListener either as an ML Kit
 * Pose or as a list of MoveNet persons, and are only printed. The engine is created and given its
 * listener before frames are pushed, and released before the splash takes over the content view.
 */
package com.dalnolin.fitkit.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.camera.view.PreviewView;

import com.dalnolin.fitkit.FitKit;
import com.dalnolin.fitkit.camera.GraphicOverlay;
import com.dalnolin.fitkit.detector.VisionEngineConfig;
import com.dalnolin.fitkit.detector.VisionProcessListener;
import com.dalnolin.fitkit.listener.SplashListener;
import com.dalnolin.fitkit.splash.ViewConfig;
import com.google.mlkit.vision.pose.Pose;
import com.ido.news.splashlibrary.R;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The host app's part, run under Robolectric: the engine on the stand-in camera, then the splash.
 * Run it with: mvn -q test -Dtest=FitKitExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class FitKitExample {

    @Test
    public void run() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout layout = new LinearLayout(activity);
        PreviewView previewView = new PreviewView(activity);
        GraphicOverlay overlay = new GraphicOverlay(activity);
        // Preview and overlay are sized like the 640x480 frames pushed below.
        layout.addView(previewView, 640, 480);
        layout.addView(overlay, 640, 480);
        activity.setContentView(layout);

        FitKit fitKit = FitKit.INSTANCE;
        // The stand-in camera does not follow a lifecycle, so the owner hands none.
        fitKit.createEngine(() -> null, previewView, overlay);
        fitKit.setListener(new VisionProcessListener() {
            @Override
            public void onVisionOutput(Object result, int count) {
                // The result type tells which model produced it: a Pose for the ML Kit detector,
                // otherwise a list with one entry per person found by MoveNet; any other type
                // would fail the cast.
                String found = result instanceof Pose
                        ? "ML Kit pose, " + ((Pose) result).getAllPoseLandmarks().size() + " landmarks"
                        : "MoveNet, " + ((List<?>) result).size() + " person(s)";
                System.out.println("output: " + found + ", count " + count);
            }

            @Override
            public void onVisionProcessError(Exception e) {
                System.out.println("error: " + e);
            }
        });
        // Drains tasks already due on the paused main looper, without advancing its clock, before
        // the viewport and detection settings are applied.
        idle(Duration.ZERO);
        fitKit.enableLiveViewport(true);
        fitKit.showDetectionInfo(true);
        fitKit.resumeSport();
        pushFrames(fitKit, 2);

        // Switching the model between the two batches makes the second batch reach the listener as
        // a List rather than a Pose.
        fitKit.selectModel(VisionEngineConfig.ModelType.MOVE_NET);
        pushFrames(fitKit, 2);
        System.out.println("overlay graphics: " + overlay.graphics.size());
        fitKit.releaseEngine();

        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        // newBuilder starts the splash in the container; its callbacks only print which event
        // fired.
        new ViewConfig(activity).setContainer(container).setListener(new SplashListener() {
            public void onClick() { System.out.println("splash: click"); }
            public void onFail() { System.out.println("splash: fail"); }
            public void onSuccess() { System.out.println("splash: success"); }
            public void onShow() { System.out.println("splash: show"); }
            public void onSkip() { System.out.println("splash: skip"); }
        }).newBuilder();
        // Advances the main looper clock by 2 s so that the splash's posted work runs before the
        // skip text is looked up.
        idle(Duration.ofSeconds(2));
        TextView skip = container.findViewById(R.id.skipText);
        System.out.println("splash skip text: " + skip.getText());
        skip.performClick();
        // Ten more seconds let delayed work after the skip click run, so the child count that
        // follows shows what the splash left in the container.
        idle(Duration.ofSeconds(10));
        System.out.println("splash views left: " + container.getChildCount());
    }

    /** Pushes grey 640x480 NV21 frames into the stand-in camera and waits for each result. */
    private static void pushFrames(FitKit fitKit, int count) throws InterruptedException {
        for (int i = 0; i < count; i++) {
            // Each frame is 640*480*3/2 = 460800 bytes, the NV21 size for 640x480 (a full luma
            // plane plus interleaved chroma at a quarter of the resolution), all zero, with
            // rotation 90.
            fitKit.engine.imageAnalysis.pushFrame(new byte[640 * 480 * 3 / 2], 640, 480, 90);
            // There is no completion signal, so the loop polls 20 times, 25 ms apart (about 500 ms
            // per frame). Each pass drains the main looper, so results posted from analysis reach
            // the listener; a frame slower than that is not waited for.
            for (int wait = 0; wait < 20; wait++) {
                idle(Duration.ZERO);
                Thread.sleep(25);
            }
        }
    }

    private static void idle(Duration duration) {
        // idleFor advances the paused main looper's clock by the duration and runs the tasks that
        // fall due; with Duration.ZERO it runs only those already due.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }
}
