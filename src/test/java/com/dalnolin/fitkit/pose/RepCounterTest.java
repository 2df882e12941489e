/*
 * Counts jumps with the pose RepCounter over frames from TestPoses, summing the count each analyze
 * call reports and pacing frames by FRAME_MS. It checks that a clean sequence counts once per
 * jump, that malformed crouches inserted at the tops add nothing, and that a sudden nose depth
 * change removes one sample from the counter's history lists.
 */
package com.dalnolin.fitkit.pose;

import static org.junit.Assert.assertEquals;

import com.dalnolin.fitkit.posedetection.PoseLandmark;
import com.dalnolin.fitkit.vision.Point3D;
import com.google.mlkit.vision.pose.Pose;

import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RepCounterTest {

  private static int count(List<Pose> frames) throws InterruptedException {
    RepCounter counter = new RepCounter();
    int reps = 0;
    for (Pose frame : frames) {
      // Each analyze result carries only the reps found on that frame, so the total is their sum.
      reps += counter.analyze(RuntimeEnvironment.getApplication(), frame).count;
      Thread.sleep(TestPoses.FRAME_MS);
    }
    return reps;
  }

  private static Pose crouchWith(int type, float y, float likelihood) {
    List<PoseLandmark> landmarks = TestPoses.body(TestPoses.CROUCH);
    // Only the given landmark changes; the rest stay in the crouched body, and y is shifted by
    // CROUCH like the rest of that pose.
    landmarks.set(type, TestPoses.landmark(type, 210, y + TestPoses.CROUCH, likelihood));
    return new Pose(landmarks);
  }

  @Test
  public void countsEachJump() throws InterruptedException {
    assertEquals(3, count(TestPoses.jumps(3)));
  }

  @Test
  public void rejectedFramesAddNothing() throws InterruptedException {
    List<Pose> frames = TestPoses.jumps(3);
    // A left knee seen at 0.5, a mouth below the shoulders, a knee above the hips.
    Pose[] rejected = {crouchWith(25, 400, 0.5f), crouchWith(9, 160, 1f), crouchWith(25, 290, 1f)};
    // Top, rejected crouch, top: kept, each crouch would split a jump in two.
    for (int jump = 2; jump >= 0; jump--) {
      // In jumps() frame 0 stands and jump j fills frames 1 + 4j to 4 + 4j, so its top is 3 + 4j.
      int top = 3 + 4 * jump;
      // Both inserts go at top + 1, so the rejected frame lands between the top and its copy;
      // walking from the last jump back keeps earlier indices valid.
      frames.add(top + 1, frames.get(top));
      frames.add(top + 1, rejected[jump]);
    }
    assertEquals(3, count(frames));
  }

  @Test
  public void aNoseDepthJumpDropsTheSampleBefore() {
    RepCounter counter = new RepCounter();
    counter.analyze(RuntimeEnvironment.getApplication(), new Pose(TestPoses.body(0)));
    List<PoseLandmark> jumped = TestPoses.body(0);
    // Only the nose's depth changes, from 0 to 300.
    jumped.set(0, new PoseLandmark(0, new Point3D(230, 100, 300f), 1f));
    counter.analyze(RuntimeEnvironment.getApplication(), new Pose(jumped));
    // Two frames went in, but each of the four history lists holds one entry.
    assertEquals(1, counter.bodyCenters.size());
    assertEquals(1, counter.shoulderYs.size());
    assertEquals(1, counter.hipYs.size());
    assertEquals(1, counter.timestamps.size());
  }
}
