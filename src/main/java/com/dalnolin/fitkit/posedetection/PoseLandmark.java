package com.dalnolin.fitkit.posedetection;

import android.graphics.PointF;

import com.dalnolin.fitkit.vision.Point3D;

/**
 * One body point of a pose: its type (an index in ML Kit's order, 0 nose to 32 right foot
 * index), its position and how likely it is to lie inside the frame.
 */
public class PoseLandmark {

    private final int landmarkType;
    private final Point3D position3D;
    private final float inFrameLikelihood;

    /**
     * Values are kept as given. The Point3D is stored by reference, and the likelihood is not
     * range-checked.
     */
    public PoseLandmark(int landmarkType, Point3D position3D, float inFrameLikelihood) {
        this.landmarkType = landmarkType;
        this.position3D = position3D;
        this.inFrameLikelihood = inFrameLikelihood;
    }

    public int getLandmarkType() {
        return landmarkType;
    }

    /**
     * A new PointF is built on each call, so changing it does not move the landmark.
     */
    public PointF getPosition() {
        return new PointF(position3D.getX(), position3D.getY());
    }

    public Point3D getPosition3D() {
        return position3D;
    }

    public float getInFrameLikelihood() {
        return inFrameLikelihood;
    }
}
