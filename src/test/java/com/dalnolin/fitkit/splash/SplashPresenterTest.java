/*
 * Tests the splash screen built from a ViewConfig on a Robolectric activity, driving the main
 * looper's clock to run its countdown. The listener appends every callback to a list so each test
 * can check which events fired and in what order. Success, click and fail release the config's
 * listener and container, while skip reports the event and stops the countdown; with no listener
 * nothing is released.
 */
package com.dalnolin.fitkit.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnolin.fitkit.listener.SplashListener;
import com.ido.news.splashlibrary.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SplashPresenterTest {
    /**
     * Callbacks in arrival order, compared whole so that a missing or extra event fails the test.
     */
    private final List<String> heard = new ArrayList<>();
    private final SplashListener listener = new SplashListener() {
        public void onClick() { heard.add("click"); }
        public void onFail() { heard.add("fail"); }
        public void onSuccess() { heard.add("success"); }
        public void onShow() { heard.add("show"); }
        public void onSkip() { heard.add("skip"); }
    };
    private Activity activity;
    private FrameLayout frame;
    private ViewConfig config;

    @Before
    public void setUp() {
        // setup takes the activity through its lifecycle so views can be attached.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        frame = new FrameLayout(activity);
        activity.setContentView(frame);
        // Each test gets a fresh config bound to an empty container and the recording listener.
        config = new ViewConfig(activity).setContainer(frame).setListener(listener);
    }

    private static void idleSeconds(int seconds) {
        // Advances the main looper's fake clock, running every task due within the time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    @Test
    public void showsTheSplashInTheContainer() {
        // Enabling turns the icon view visible and backgroundRes sets the background colour
        // checked below.
        config.setEnabled(true).backgroundRes = android.R.color.holo_blue_dark;
        config.newBuilder();

        // The ad service reports the splash as shown later, once it is in the container.
        assertTrue(heard.isEmpty());
        // Runs the posted work, which puts the splash into the container and reports show.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, frame.getChildCount());
        ImageView icon = frame.findViewById(R.id.bottom_appIcon);
        assertNotNull(((BitmapDrawable) icon.getDrawable()).getBitmap());
        assertEquals(activity.getPackageName(), text(frame.findViewById(R.id.bottom_appName)));
        assertEquals(View.VISIBLE, frame.findViewById(R.id.idoImg).getVisibility());
        assertEquals(activity.getColor(android.R.color.holo_blue_dark),
                ((ColorDrawable) frame.findViewById(R.id.GGImg).getBackground()).getColor());
        assertEquals(List.of("show"), heard);
    }

    @Test
    public void countdownTicksEachSecondThenSucceeds() {
        // With the default config the image view starts GONE.
        config.newBuilder();
        assertEquals(View.GONE, frame.findViewById(R.id.idoImg).getVisibility());
        TextView skip = frame.findViewById(R.id.skipText);
        FrameLayout other = frame.findViewById(R.id.otherLayout);

        shadowOf(Looper.getMainLooper()).idle();
        // The label starts at 5 once the posted work has run.
        assertEquals("跳过 5", text(skip));
        // Each second the label drops by one, down to 0.
        for (int left = 4; left >= 0; left--) {
            idleSeconds(1);
            assertEquals("跳过 " + left, text(skip));
        }
        assertEquals(List.of("show"), heard);
        // One more second after 0 finishes the countdown and reports success.
        idleSeconds(1);

        assertEquals(List.of("show", "success"), heard);
        // Success empties the other layout and clears the config's listener and container.
        assertEquals(0, other.getChildCount());
        assertNull(config.listener);
        assertNull(config.container);
    }

    @Test
    public void skipReportsAndStopsTheCountdown() {
        config.newBuilder();
        TextView skip = frame.findViewById(R.id.skipText);
        shadowOf(Looper.getMainLooper()).idle();

        skip.performClick();
        // Ten seconds pass with no further tick, so the countdown has stopped.
        idleSeconds(10);

        // Skip logs flash_skip at INFO under the UMPostUtils tag.
        assertTrue(ShadowLog.getLogsForTag("UMPostUtils").stream()
                .anyMatch(log -> log.type == Log.INFO && log.msg.equals("flash_skip")));
        assertEquals(List.of("show", "skip"), heard);
        // The label still shows 5 because no tick ran after the skip.
        assertEquals("跳过 5", text(skip));
    }

    @Test
    public void clickAndFailAreReportedAndRelease() {
        // A click releases the listener at once, before any posted work runs.
        config.newBuilder().handleEvent("SplashClick");
        assertNull(config.listener);
        // A second presenter on the same container reports fail the same way.
        new ViewConfig(activity).setContainer(frame).setListener(listener).newBuilder()
                .handleEvent("SplashFail");
        idleSeconds(10);

        // Released before the ad service answered: no show is reported.
        assertEquals(List.of("click", "fail"), heard);
    }

    @Test
    public void withoutListenerNothingIsReleased() {
        // With no listener, nothing is released.
        SplashPresenter presenter = config.setListener(null).newBuilder();
        FrameLayout other = frame.findViewById(R.id.otherLayout);

        presenter.handleEvent("SplashClick");
        idleSeconds(10);

        assertEquals("跳过 0", text(frame.findViewById(R.id.skipText)));
        // The countdown runs to 0, but the other layout keeps its 3 children and the config keeps
        // its container.
        assertEquals(3, other.getChildCount());
        assertSame(frame, config.container);
    }
}
