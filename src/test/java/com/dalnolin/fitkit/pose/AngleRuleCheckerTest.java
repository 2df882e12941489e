package com.dalnolin.fitkit.pose;

import static org.junit.Assert.assertEquals;

import com.dalnolin.fitkit.analysis.PoseResult;
import com.dalnolin.fitkit.posedetection.PoseLandmark;
import com.google.mlkit.vision.pose.Pose;

import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AngleRuleCheckerTest {

  /** Shoulder 11 at (200, 200) below landmark 5, with elbow 13 and wrist 15 where given. */
  private static String stage(float elbowX, float elbowY, float wristX, float wristY) {
    // The rest of the body stays standing; only landmarks 5, 11, 13 and 15 are replaced.
    List<PoseLandmark> landmarks = TestPoses.body(0);
    // The shoulder angle is measured between 5, 11 and 13, and the elbow angle between 11, 13 and
    // 15.
    landmarks.set(5, TestPoses.landmark(5, 190, 100, 1f));
    landmarks.set(11, TestPoses.landmark(11, 200, 200, 1f));
    landmarks.set(13, TestPoses.landmark(13, elbowX, elbowY, 1f));
    landmarks.set(15, TestPoses.landmark(15, wristX, wristY, 1f));
    // Each call builds its own checker, so one case cannot affect another.
    PoseResult result =
        new AngleRuleChecker().analyze(RuntimeEnvironment.getApplication(), new Pose(landmarks));
    // Gives "" when the pose matches neither stage.
    return (result.isFirstStage() ? "first" : "") + (result.isLastStage() ? "last" : "");
  }

  @Test
  public void stageFollowsTheArmAngles() {
    // Upper arm out to the side (about 96 degrees at the shoulder), forearm up (90 at the elbow).
    assertEquals("first", stage(300, 200, 300, 100));
    // Arm hanging straight: about 174 degrees at the shoulder and at the elbow.
    assertEquals("last", stage(200, 300, 210, 400));
    // Bent shoulder with a straight elbow matches no stage.
    assertEquals("", stage(300, 200, 400, 200));
  }
}
