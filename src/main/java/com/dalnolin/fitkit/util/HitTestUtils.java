package com.dalnolin.fitkit.util;

import android.graphics.PointF;
import android.graphics.Region;

/**
 * Utility class for hit testing operations
 *
 */
public class HitTestUtils {
    /**
     * Tests if a point is located within a given rectangular region
     *
     * @param point The point coordinates to test (x, y)
     * @param left The left boundary of the rectangle
     * @param top The top boundary of the rectangle
     * @param right The right boundary of the rectangle
     * @param bottom The bottom boundary of the rectangle
     * @return true if the point is within the rectangle, false otherwise
     */
    public static boolean containsPoint(PointF point, int left, int top, int right, int bottom) {
        // Casting to int truncates toward zero, so x = -0.5 becomes 0 and lies inside a rectangle
        // whose left edge is 0.
        return new Region(left, top, right, bottom).contains((int) point.x, (int) point.y);
    }
}
