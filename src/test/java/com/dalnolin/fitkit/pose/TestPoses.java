package com.dalnolin.fitkit.pose;

import com.dalnolin.fitkit.posedetection.PoseLandmark;
import com.dalnolin.fitkit.vision.Point3D;
import com.google.mlkit.vision.pose.Pose;

import java.util.ArrayList;
import java.util.List;

/** Hand-made 33-landmark bodies in ML Kit's order, in image pixels (y grows downwards). */
public final class TestPoses {

  /** About 12 frames a second; four frames a jump make three jumps a second. */
  public static final long FRAME_MS = 80;
  /**
   * Crouching lowers every landmark by 10 px.
   */
  public static final float CROUCH = 10;

  // nose, eyes, ears, mouth, shoulders, elbows, wrists, hands, hips, knees, ankles, heels, toes
  private static final float[] Y = {
      100, 90, 90, 90, 90, 90, 90, 95, 95, 115, 115, 150, 150, 220, 220, 280, 280,
      290, 290, 290, 290, 290, 290, 300, 300, 400, 400, 490, 490, 500, 500, 505, 505};

  /** A standing body moved down by drop pixels (up when negative). */
  public static List<PoseLandmark> body(float drop) {
    List<PoseLandmark> landmarks = new ArrayList<>();
    for (int type = 0; type < Y.length; type++) {
      // The nose is at x 230. Odd types, ML Kit's left side, are at 210 and even ones at 250, so
      // the body is 40 px wide.
      landmarks.add(landmark(type, type == 0 ? 230 : type % 2 == 1 ? 210 : 250, Y[type] + drop, 1f));
    }
    return landmarks;
  }

  public static PoseLandmark landmark(int type, float x, float y, float likelihood) {
    return new PoseLandmark(type, new Point3D(x, y, 0f), likelihood);
  }

  /** Standing, then per jump: crouch, rising, top, falling; then a last crouch and standing. */
  public static List<Pose> jumps(int count) {
    List<Pose> poses = new ArrayList<>();
    poses.add(new Pose(body(0)));
    for (int i = 0; i < count; i++) {
      // A negative drop raises the body: -40 is the top, 40 px above standing.
      for (float drop : new float[] {CROUCH, -20, -40, -20}) {
        poses.add(new Pose(body(drop)));
      }
    }
    // For 3 jumps this makes 1 + 12 + 2 = 15 poses.
    poses.add(new Pose(body(CROUCH)));
    poses.add(new Pose(body(0)));
    return poses;
  }
}
