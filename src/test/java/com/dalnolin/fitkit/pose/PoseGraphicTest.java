/*
 * Tests PoseGraphic against a 480x640 GraphicOverlay: isPoseInFrame must accept only a body that
 * is large enough, fully inside and confidently seen, and draw must put the rep count, one circle
 * per landmark and coloured boxes on the canvas. The drawing is captured by a Canvas subclass that
 * records text, circle count and rectangle colours instead of painting.
 */
package com.dalnolin.fitkit.pose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.dalnolin.fitkit.camera.GraphicOverlay;
import com.dalnolin.fitkit.posedetection.PoseLandmark;
import com.google.mlkit.vision.pose.Pose;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PoseGraphicTest {

    private GraphicOverlay overlay;

    @Before
    public void setUp() {
        overlay = new GraphicOverlay(RuntimeEnvironment.getApplication());
        // The view and the image source are both 480x640 and not flipped, so overlay coordinates
        // match image pixels.
        overlay.layout(0, 0, 480, 640);
        overlay.setImageSourceInfo(480, 640, false);
    }

    /** The test body spread wide enough to fill a good part of the 480x640 frame box. */
    private static List<PoseLandmark> wideBody(float dx, float likelihood) {
        List<PoseLandmark> wide = new ArrayList<>();
        for (PoseLandmark l : TestPoses.body(0)) {
            // x is spread five times around 230 and centred on 240: the 210 and 250 columns become
            // 140 and 340, then shifted by dx; only landmark 25 takes the given likelihood.
            wide.add(TestPoses.landmark(l.getLandmarkType(), 240 + (l.getPosition().x - 230) * 5 + dx,
                    l.getPosition().y, l.getLandmarkType() == 25 ? likelihood : 1f));
        }
        return wide;
    }

    @Test
    public void isPoseInFrameForInsideTooSmallAndOutside() {
        PoseGraphic graphic = new PoseGraphic(overlay);
        // The wide body (x 140..340) passes, the plain body only 40 px wide is too small, a 200 px
        // shift puts its right side at 540, past 480, and a knee seen at 0.5 fails.
        assertTrue(graphic.isPoseInFrame(wideBody(0, 1f)));
        assertFalse(graphic.isPoseInFrame(TestPoses.body(0)));
        assertFalse(graphic.isPoseInFrame(wideBody(200, 1f)));
        assertFalse(graphic.isPoseInFrame(wideBody(0, 0.5f)));
        // An empty landmark list is not in frame.
        assertFalse(graphic.isPoseInFrame(new ArrayList<>()));
    }

    @Test
    public void drawPutsTheCountLandmarksAndBoxOnTheCanvas() {
        RecordingCanvas canvas = new RecordingCanvas();
        // The trailing argument is the count drawn as text, here 7.
        new PoseGraphic(overlay, new Pose(wideBody(0, 1f)), false, false, 7).draw(canvas);
        assertTrue(canvas.texts.contains("7"));
        // 33 circles is one per landmark of the test body.
        assertEquals(33, canvas.circles);
        // The second rectangle's colour tells in frame (white) from out of frame (red); the first
        // is green in both cases.
        assertEquals(List.of(Color.GREEN, Color.WHITE), canvas.rectColors);

        RecordingCanvas outside = new RecordingCanvas();
        new PoseGraphic(overlay, new Pose(wideBody(200, 1f)), false, false, 7).draw(outside);
        assertEquals(List.of(Color.GREEN, Color.RED), outside.rectColors);
    }

    /**
     * Records drawing calls instead of painting; drawLine is ignored and the height is fixed at
     * 640 to match the overlay.
     */
    private static final class RecordingCanvas extends Canvas {
        final List<String> texts = new ArrayList<>();
        final List<Integer> rectColors = new ArrayList<>();
        int circles;

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            texts.add(text);
        }

        @Override
        public void drawCircle(float cx, float cy, float radius, Paint paint) {
            circles++;
        }

        @Override
        public void drawRect(float left, float top, float right, float bottom, Paint paint) {
            rectColors.add(paint.getColor());
        }

        @Override
        public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
        }

        @Override
        public int getHeight() {
            return 640;
        }
    }
}
