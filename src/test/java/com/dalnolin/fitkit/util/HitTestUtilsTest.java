/*
 * Runs under Robolectric to check that HitTestUtils.containsPoint accepts points inside a region
 * and rejects those on its far edge, past it or above it. It also checks that DisplayUtils reads
 * density and screen size from the given DisplayMetrics.
 */
package com.dalnolin.fitkit.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;
import android.os.Build;
import android.util.DisplayMetrics;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HitTestUtilsTest {

  @Test
  public void pointInsideRegionOnlyWithinItsBounds() {
    // The test expects Robolectric to emulate API level 35.
    assertEquals(35, Build.VERSION.SDK_INT);
    assertTrue(HitTestUtils.containsPoint(new PointF(10f, 10f), 0, 0, 100, 100));
    // Truncation toward zero puts -0.5 on the left edge.
    assertTrue(HitTestUtils.containsPoint(new PointF(-0.5f, 5f), 0, 0, 100, 100));
    // x = 100 lies on the right bound of a region from 0 to 100 and counts as outside, so the far
    // edge is exclusive.
    assertFalse(HitTestUtils.containsPoint(new PointF(100f, 50f), 0, 0, 100, 100));
    assertFalse(HitTestUtils.containsPoint(new PointF(50f, -2f), 0, 0, 100, 100));
  }

  @Test
  public void displayUtilsReadRealMetrics() {
    DisplayMetrics metrics =
        RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
    assertEquals(metrics.density * 32f, DisplayUtils.dpToPx(32f, metrics), 0.001f);
    assertEquals(metrics.widthPixels, DisplayUtils.getScreenWidth(metrics));
    assertEquals(metrics.heightPixels, DisplayUtils.getScreenHeight(metrics));
  }
}
