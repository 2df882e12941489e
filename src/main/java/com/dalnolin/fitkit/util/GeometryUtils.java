package com.dalnolin.fitkit.util;

import android.graphics.RectF;

import com.dalnolin.fitkit.posedetection.PoseLandmark;

import java.util.List;

/**
 * Geometry utility class providing common geometric calculations
 *
 */
public class GeometryUtils {

    /**
     * Calculates the angle of the line formed by two points
     *
     * @param start The first point
     * @param end The second point
     * @return The angle in degrees (0-180)
     */
    public static double slopeAngle(PoseLandmark start, PoseLandmark end) {
        // Calculate the angle in radians of the line
        double radian = Math.atan(
                (start.getPosition().y - end.getPosition().y) /
                        (start.getPosition().x - end.getPosition().x)
        );

        // Convert radians to degrees
        double theta = radian * 180 / Math.PI;

        // Ensure angle is within 0-180 degree range
        theta = Math.abs(theta);
        if (theta > 180) {
            theta = 360 - theta;
        }

        // Math.atan stays within -90..90 degrees, so the result is 0..90. Equal x gives 90, and
        // two identical points give NaN.
        return theta;
    }

    /**
     * Calculates the angle formed by three points
     *
     * @param firstLandmark The first point
     * @param midLandmark The middle point (vertex)
     * @param lastLandmark The third point
     * @return The angle in degrees (0-180)
     */
    public static double threePointAngle(PoseLandmark firstLandmark,
                                         PoseLandmark midLandmark,
                                         PoseLandmark lastLandmark) {
        // Calculate the angle difference in radians between two lines
        double result = Math.toDegrees(
                Math.atan2(lastLandmark.getPosition().y - midLandmark.getPosition().y,
                        lastLandmark.getPosition().x - midLandmark.getPosition().x) -
                        Math.atan2(firstLandmark.getPosition().y - midLandmark.getPosition().y,
                                firstLandmark.getPosition().x - midLandmark.getPosition().x)
        );

        // Ensure angle is positive and within 0-180 degree range
        result = Math.abs(result); // Angle should never be negative
        // The atan2 difference lies in -360..360, and folding gives the vertex angle in 0..180.
        // For example, ray angles 170 and -170 give 340, which folds to 20. A point equal to the
        // vertex counts as atan2(0, 0) = 0, not NaN.
        if (result > 180) {
            result = 360.0 - result; // Always get the acute angle
        }

        return result;
    }

    /**
     * Calculates the bounding rectangle for a list of pose landmarks
     *
     * @param objects The list of pose landmarks
     * @return A rectangle that encompasses all landmarks
     */
    public static RectF boundingRect(List<PoseLandmark> objects) {
        // Initialize rectangle coordinates
        float left = Integer.MAX_VALUE;  // Initialize to maximum value, will be updated
        float top = Integer.MAX_VALUE;   // Initialize to maximum value, will be updated
        // An empty list yields left and top at Integer.MAX_VALUE and right and bottom at
        // Integer.MIN_VALUE, as floats.
        float right = Integer.MIN_VALUE; // Initialize to minimum value, will be updated
        float bottom = Integer.MIN_VALUE; // Initialize to minimum value, will be updated

        // Iterate through all landmark points to calculate the bounding rectangle
        for (PoseLandmark landmark : objects) {
            // Update leftmost coordinate
            if (left > landmark.getPosition().x) {
                left = landmark.getPosition().x;
            }
            // Update topmost coordinate
            if (top > landmark.getPosition().y) {
                top = landmark.getPosition().y;
            }
            // Update rightmost coordinate
            if (right < landmark.getPosition().x) {
                right = landmark.getPosition().x;
            }
            // Update bottom-most coordinate
            if (bottom < landmark.getPosition().y) {
                bottom = landmark.getPosition().y;
            }
        }

        // Create bounding rectangle
        return new RectF(left, top, right, bottom);
    }

}
