// Stand-in for ML Kit's Pose (com.google.mlkit.vision.pose.Pose), which no registry serves: the
// landmarks of one detected body, in ML Kit's landmark order.
package com.google.mlkit.vision.pose;

import com.dalnolin.fitkit.posedetection.PoseLandmark;

import java.util.List;

public class Pose {

    private final List<PoseLandmark> landmarks;

    public Pose(List<PoseLandmark> landmarks) {
        this.landmarks = landmarks;
    }

    public List<PoseLandmark> getAllPoseLandmarks() {
        return landmarks;
    }

    /** The landmark of that type, or null when the pose has none. */
    public PoseLandmark getPoseLandmark(int type) {
        for (PoseLandmark landmark : landmarks) {
            if (landmark.getLandmarkType() == type) {
                return landmark;
            }
        }
        return null;
    }
}
