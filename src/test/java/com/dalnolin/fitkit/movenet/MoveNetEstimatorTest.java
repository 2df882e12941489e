/*
 * Tests MoveNetEstimator's crop geometry and single-person decoding against an interpreter whose
 * outputs are fixed by the test. The estimator helper wraps a model that only describes its tensor
 * shapes in an Interpreter subclass that overwrites each run's output, so runTask decodes known
 * keypoints. fitRect and computeCropRect return rectangles normalised to the frame, and runTask
 * maps crop-relative keypoints back to frame pixels.
 */
package com.dalnolin.fitkit.movenet;

import static org.junit.Assert.assertEquals;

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
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MoveNetEstimatorTest {

    /** An estimator whose model outputs the given (y, x, score) triples. */
    static MoveNetEstimator estimator(float[] outputs) {
        // The model bytes are text naming a 1x192x192x3 uint8 input and a 1x1x17x3 float32 output,
        // that is 17 (y, x, score) triples.
        byte[] model = "input uint8 1 192 192 3\noutput float32 1 1 17 3\n".getBytes(StandardCharsets.UTF_8);
        // The anonymous subclass keeps the real run but replaces whatever it wrote with the given
        // triples.
        return new MoveNetEstimator(new Interpreter(ByteBuffer.wrap(model), null) {
            @Override
            public void run(Object input, Object output) {
                // After super.run the buffer position has moved, so it is rewound before the
                // floats are written from the start; the output must be a ByteBuffer for the casts
                // to work.
                super.run(input, output);
                ((ByteBuffer) output).rewind();
                ((ByteBuffer) output).asFloatBuffer().put(outputs);
            }
        }, null);
    }

    static void assertRect(RectF expected, RectF actual) {
        // A tolerance of 1e-4 absorbs float rounding in the normalised divisions.
        assertEquals(expected.left, actual.left, 1e-4f);
        assertEquals(expected.top, actual.top, 1e-4f);
        assertEquals(expected.right, actual.right, 1e-4f);
        assertEquals(expected.bottom, actual.bottom, 1e-4f);
    }

    @Test
    public void fitRectIsACentredSquare() {
        MoveNetEstimator estimator = estimator(new float[51]);
        // For 640x480 the square's side is 640; (640 - 480) / 2 = 80 px falls above and below, and
        // 80 / 480 = 1/6.
        assertRect(new RectF(0, -1 / 6f, 1, 7 / 6f), estimator.fitRect(640, 480));
        // A portrait frame gives the same square turned sideways: 1/6 of the width on each side.
        assertRect(new RectF(-1 / 6f, 0, 7 / 6f, 1), estimator.fitRect(480, 640));
        assertRect(new RectF(0, 0, 1, 1), estimator.fitRect(300, 300));
    }

    @Test
    public void computeCropRectFollowsAVisibleTorso() {
        MoveNetEstimator estimator = estimator(new float[51]);
        List<KeyPoint> keyPoints = new ArrayList<>();
        // Every keypoint starts at the frame centre with score 0.9; only the torso points are then
        // moved.
        for (BodyPart part : BodyPart.values()) keyPoints.add(new KeyPoint(part, new PointF(320, 240), 0.9f));
        keyPoints.get(BodyPart.LEFT_SHOULDER.getIndex()).setPosition(new PointF(270, 140));
        keyPoints.get(BodyPart.RIGHT_SHOULDER.getIndex()).setPosition(new PointF(370, 140));
        keyPoints.get(BodyPart.LEFT_HIP.getIndex()).setPosition(new PointF(290, 240));
        keyPoints.get(BodyPart.RIGHT_HIP.getIndex()).setPosition(new PointF(350, 240));
        // Torso centre (320, 240) and half-side 1.9 * 100.
        assertRect(new RectF(130 / 640f, 50 / 480f, 510 / 640f, 430 / 480f),
                estimator.computeCropRect(keyPoints, 640, 480));

        // A wrist raised 220 px above the centre widens the crop to 1.2 * 220.
        keyPoints.get(BodyPart.LEFT_WRIST.getIndex()).setPosition(new PointF(320, 20));
        // Centre (320, 240) plus or minus 1.2 * 220 = 264 gives x 56..584 and y -24..504, so the
        // crop may extend past the frame.
        assertRect(new RectF(56 / 640f, -24 / 480f, 584 / 640f, 504 / 480f),
                estimator.computeCropRect(keyPoints, 640, 480));

        for (BodyPart hip : new BodyPart[]{BodyPart.LEFT_HIP, BodyPart.RIGHT_HIP}) {
            // KeyPoint is rebuilt because the score is set through the constructor; both hips drop
            // to 0.1.
            keyPoints.set(hip.getIndex(), new KeyPoint(hip, keyPoints.get(hip.getIndex()).getPosition(), 0.1f));
        }
        // With the hips scored 0.1 the torso no longer counts as visible, and the crop falls back
        // to the plain frame-fitting square.
        assertRect(estimator.fitRect(640, 480), estimator.computeCropRect(keyPoints, 640, 480));
    }

    @Test
    public void runTaskMakesOnePersonFromTheKeyPoints() {
        float[] outputs = new float[51];
        for (int part = 0; part < 17; part++) {
            // Every keypoint starts at the crop centre (0.5, 0.5), scored part / 16 so the 17
            // scores run from 0 to 1.
            outputs[part * 3] = 0.5f;
            outputs[part * 3 + 1] = 0.5f;
            outputs[part * 3 + 2] = part / 16f;
        }
        // These four values place the extreme keypoints: left wrist at x 0.25, right ankle at x
        // 0.75 and y 0.9, left eye at y 0.25.
        outputs[BodyPart.LEFT_WRIST.getIndex() * 3 + 1] = 0.25f;
        outputs[BodyPart.RIGHT_ANKLE.getIndex() * 3 + 1] = 0.75f;
        outputs[BodyPart.RIGHT_ANKLE.getIndex() * 3] = 0.9f;
        outputs[BodyPart.LEFT_EYE.getIndex() * 3] = 0.25f;
        MoveNetEstimator estimator = estimator(outputs);

        // The first crop is the 640x640 square centred on the frame, 80 px above its top.
        List<Person> persons = estimator.runTask(new ImageFrame(Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888), null, 640, 480, 0));
        assertEquals(1, persons.size());
        // Crop-relative values scale by 640 and shift up by 80: x 0.25 * 640 = 160 and 0.75 * 640
        // = 480, y 0.25 * 640 - 80 = 80 and 0.9 * 640 - 80 = 496.
        assertRect(new RectF(160, 80, 480, 496), persons.get(0).getBoundingBox());
        // The 17 scores 0/16..16/16 sum to 136/16, and 136 / 16 / 17 = 0.5, which the expected
        // person score matches.
        assertEquals(0.5f, persons.get(0).getScore(), 1e-5f);
    }
}
