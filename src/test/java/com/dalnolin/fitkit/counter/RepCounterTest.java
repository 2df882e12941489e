/*
 * Drives a RepCounter with the synthetic jump frames from TestPoses and checks that both the value
 * returned per frame and the counter's own getter hold the running total, not a per-frame
 * increment.
 */
package com.dalnolin.fitkit.counter;

import static org.junit.Assert.assertEquals;

import com.dalnolin.fitkit.detector.VisionEngineConfig;
import com.dalnolin.fitkit.pose.TestPoses;
import com.google.mlkit.vision.pose.Pose;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RepCounterTest {

  @Test
  public void keepsARunningTotalOfJumps() throws InterruptedException {
    RepCounter counter = new RepCounter(RuntimeEnvironment.getApplication(), false);
    // Starting at -1 makes the assertion fail if the loop never runs.
    int total = -1;
    // The second jump is found by the last frame alone, which still returns both.
    for (Pose frame : TestPoses.jumps(2)) {
      total = counter.countReps(frame, VisionEngineConfig.SportType.JUMP_ROPE);
      // Frames are spaced FRAME_MS (80 ms) apart in real time, so the counter sees elapsed time
      // between frames.
      Thread.sleep(TestPoses.FRAME_MS);
    }
    assertEquals(2, total);
    assertEquals(2, counter.getRepCount());
  }
}
