/*
 * Tests the multi-person MoveNetDetector: how preprocessing scales and pads a frame in each input
 * size mode, how parseOutput maps model rows back to source pixels and drops low scores, and how
 * bounding-box tracking keeps ids across frames. preprocess must run before parseOutput, because
 * it records the scaled and padded sizes that mapX and mapY use.
 */
package com.dalnolin.fitkit.movenet.runtime;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;

import com.dalnolin.fitkit.detector.movenet.Person;
import com.dalnolin.fitkit.vision.ImageFrame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.tensorflow.lite.Interpreter;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MoveNetDetectorTest {

    static MoveNetDetector detector(MoveNetDetector.InputSizeMode mode) {
        // The model text names a 256x256x3 uint8 input and an output of 6 rows of 56 floats: 17
        // (y, x, score) triples, four box values and a row score.
        byte[] model = "input uint8 1 256 256 3\noutput float32 1 6 56\n".getBytes(StandardCharsets.UTF_8);
        return new MoveNetDetector(new Interpreter(ByteBuffer.wrap(model), null), null, mode);
    }

    @Test
    public void preprocessScalesAndPadsByMode() {
        MoveNetDetector dynamic = detector(MoveNetDetector.InputSizeMode.Dynamic);
        // Dynamic mode scales 1280x720 to width 256, giving height 720 * 256 / 1280 = 144, which
        // is padded to 160.
        int[] shape = dynamic.preprocess(Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888)).getTensorBuffer().getShape();
        assertEquals(256, dynamic.paddedWidth);
        assertEquals(144, dynamic.scaledHeight);
        assertEquals(160, dynamic.paddedHeight);
        assertArrayEquals(new int[]{160, 256, 3}, shape);
        // A padded row of the model input maps to the source's edge, the centre to its centre.
        assertEquals(0f, dynamic.mapY(8 / 160f), 1e-3f);
        assertEquals(360f, dynamic.mapY(0.5f), 1e-3f);
        // There is no horizontal padding here, so x 0.25 maps to 0.25 * 1280 = 320.
        assertEquals(320f, dynamic.mapX(0.25f), 1e-3f);

        MoveNetDetector fixed = detector(MoveNetDetector.InputSizeMode.Fixed);
        // Fixed mode scales 720x1280 to height 256, so the width becomes 720 * 256 / 1280 = 144
        // and is padded to a 256x256 input.
        shape = fixed.preprocess(Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888)).getTensorBuffer().getShape();
        assertEquals(144, fixed.scaledWidth);
        assertArrayEquals(new int[]{256, 256, 3}, shape);
        // (256 - 144) / 2 = 56 columns pad each side; x 56/256 is the source's left edge and
        // 200/256 = (56 + 144) / 256 is its right edge at 720.
        assertEquals(0f, fixed.mapX(56 / 256f), 1e-3f);
        assertEquals(720f, fixed.mapX(200 / 256f), 1e-3f);
        assertEquals(640f, fixed.mapY(0.5f), 1e-3f);
    }

    /** Model output of two rows: a person at (x, y) scored 0.5, and one scored below 0.11. */
    static float[] output(float x, float y) {
        // Rows 2 to 5 stay zero, so their row scores are zero too.
        float[] outputs = new float[6 * 56];
        for (int row = 0; row < 2; row++) {
            for (int part = 0; part < 17; part++) {
                outputs[row * 56 + part * 3] = y;
                outputs[row * 56 + part * 3 + 1] = x;
                outputs[row * 56 + part * 3 + 2] = 0.8f;
            }
            float[] box = {y - 0.1f, x - 0.1f, y + 0.1f, x + 0.1f};
            // The box is written after the 51 keypoint floats as (ymin, xmin, ymax, xmax), 0.1
            // around the point.
            System.arraycopy(box, 0, outputs, row * 56 + 51, 4);
            // Row 0 scores 0.5 and row 1 scores 0.1, below the 0.11 the helper's comment gives as
            // the cut.
            outputs[row * 56 + 55] = row == 0 ? 0.5f : 0.1f;
        }
        return outputs;
    }

    @Test
    public void parseOutputKeepsScoredRowsMappedToTheSource() {
        MoveNetDetector detector = detector(MoveNetDetector.InputSizeMode.Dynamic);
        // preprocess sets the 1280x720 mapping sizes that parseOutput needs.
        detector.preprocess(Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888));
        List<Person> persons = detector.parseOutput(output(0.5f, 0.5f));
        assertEquals(1, persons.size());
        // Keypoint 3 at (0.5, 0.5) maps to the source centre (640, 360).
        assertEquals(new PointF(640f, 360f), persons.get(0).getAllPoseLandmarks().get(3).getPosition());
        // The box's x range 0.4..0.6 maps to 0.4 * 1280 = 512 and 0.6 * 1280 = 768.
        assertEquals(512f, persons.get(0).getBoundingBox().left, 1e-3f);
        assertEquals(768f, persons.get(0).getBoundingBox().right, 1e-3f);

        detector.setTrackingMode(MoveNetDetector.TrackingMode.BOUNDING_BOX);
        Person first = detector.parseOutput(output(0.25f, 0.5f)).get(0);
        Person next = detector.parseOutput(output(0.26f, 0.5f)).get(0);
        Person other = detector.parseOutput(output(0.75f, 0.5f)).get(0);
        // Boxes at x 0.25 and 0.26 overlap almost entirely, so tracking keeps one id; the box at
        // 0.75 does not overlap and gets a new one.
        assertEquals(first.getId(), next.getId());
        assertNotEquals(first.getId(), other.getId());
        RectF box = first.getBoundingBox();
        // The first box spans x 0.15..0.35, that is 0.15 * 1280 = 192 to 0.35 * 1280 = 448.
        assertEquals(192f, box.left, 1e-3f);
        assertEquals(448f, box.right, 1e-3f);
        assertEquals(360f, first.getAllPoseLandmarks().get(0).getPosition().y, 1e-3f);
    }

    @Test
    public void runTaskOnABlankFrameFindsNoOne() {
        MoveNetDetector detector = detector(MoveNetDetector.InputSizeMode.Dynamic);
        // A frame with neither bitmap nor buffer yields an empty list, yet the inference time is
        // still recorded as non-negative.
        assertTrue(detector.runTask(new ImageFrame(null, null, 640, 480, 0)).isEmpty());
        assertTrue(detector.inferenceTimeNanos >= 0);
    }
}
