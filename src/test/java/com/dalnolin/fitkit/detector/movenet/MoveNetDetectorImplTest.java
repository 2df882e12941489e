/*
 * Builds a MoveNet detector through its factory with stream, lightning and GPU options, then runs
 * one detection on a frame of raw bytes. The result is awaited synchronously, the detector is
 * closed, and the single returned person is checked for a zero overall score and 17 keypoints that
 * each score zero.
 */
package com.dalnolin.fitkit.detector.movenet;

import static org.junit.Assert.assertEquals;

import com.dalnolin.fitkit.engine.PoseDetector;
import com.dalnolin.fitkit.movenet.KeyPoint;
import com.dalnolin.fitkit.movenet.runtime.MoveNetOptions;
import com.dalnolin.fitkit.tasks.Tasks;
import com.dalnolin.fitkit.vision.ImageFrame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MoveNetDetectorImplTest {

    @Test
    public void lightningFindsNoKeyPointsWithoutAModel() throws Exception {
        // The builder's options choose stream mode, the lightning model type, the GPU device and
        // an asset path for the model file.
        MoveNetOptions options = new MoveNetOptions.MoveNetOptionsBuilder()
                .setDetectorMode(MoveNetOptions.MoveNetStream.STREAM)
                .setModelType(MoveNetOptions.MoveNetLighting.LIGHTING)
                .setNpuType(MoveNetOptions.MoveNetDevice.GPU)
                .setModelPath("model/movenet_lightning.tflite").build();
        PoseDetector detector = MoveNetDetectorImpl.create(RuntimeEnvironment.getApplication(), options);
        // NV21 bytes that do not decode here: the estimator runs on a blank frame.
        ImageFrame frame = new ImageFrame(null, ByteBuffer.allocate(640 * 480 * 3 / 2), 640, 480, 90);
        // Tasks.await blocks until the detection task finishes, so close below only runs after the
        // result is in hand.
        List<Person> persons = Tasks.await(detector.detect(frame));
        detector.close();

        // A blank frame still yields one person; only its scores show that nothing was found.
        assertEquals(1, persons.size());
        assertEquals(0f, persons.get(0).getScore(), 0f);
        assertEquals(17, persons.get(0).getAllPoseLandmarks().size());
        for (KeyPoint keyPoint : persons.get(0).getAllPoseLandmarks()) assertEquals(0f, keyPoint.getScore(), 0f);
    }
}
