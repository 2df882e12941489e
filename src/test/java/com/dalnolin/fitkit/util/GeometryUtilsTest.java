/*
 * Checks three GeometryUtils helpers on landmarks: the angle at a joint formed by three points,
 * the slope of a segment in degrees whatever its direction, and the smallest rectangle that holds
 * a list of landmarks.
 */
package com.dalnolin.fitkit.util;

import static com.dalnolin.fitkit.pose.TestPoses.landmark;
import static org.junit.Assert.assertEquals;

import android.graphics.RectF;
import com.dalnolin.fitkit.posedetection.PoseLandmark;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GeometryUtilsTest {

  /**
   * Builds a landmark at (x, y) through the shared test helper, with its other two arguments
   * fixed.
   */
  private static PoseLandmark at(float x, float y) {
    return landmark(0, x, y, 1f);
  }

  @Test
  public void threePointAngleIsTheAngleAtTheMiddlePoint() {
    assertEquals(90, GeometryUtils.threePointAngle(at(0, 10), at(0, 0), at(10, 0)), 1e-9);
    // Rays at about 174 and -174 degrees differ by 349, which folds to the 11 between them.
    assertEquals(Math.toDegrees(2 * Math.atan(0.1)),
        GeometryUtils.threePointAngle(at(-10, 1), at(0, 0), at(-10, -1)), 1e-9);
  }

  @Test
  public void slopeAngleIgnoresTheDirection() {
    assertEquals(45, GeometryUtils.slopeAngle(at(0, 0), at(10, 10)), 1e-9);
    assertEquals(45, GeometryUtils.slopeAngle(at(0, 0), at(10, -10)), 1e-9);
    assertEquals(90, GeometryUtils.slopeAngle(at(5, 0), at(5, 10)), 1e-9);
  }

  @Test
  public void boundingRectEnclosesEveryLandmark() {
    // Left and top come from the smallest x (10) and y (20), right and bottom from the largest (50
    // and 90).
    RectF rect = GeometryUtils.boundingRect(Arrays.asList(at(30, 40), at(10, 90), at(50, 20)));
    assertEquals(new RectF(10, 20, 50, 90), rect);
  }
}
