package com.dalnolin.fitkit.detector.movenet;

import android.graphics.RectF;

import com.dalnolin.fitkit.movenet.KeyPoint;

import java.util.List;

/**
 * One person MoveNet found: keypoints in BodyPart order, a bounding box and a score. The id is -1
 * until a tracker gives one.
 */
public class Person {
    public final int id;
    /**
     * Indexed by BodyPart.getIndex(); PoseGraphic reads them that way.
     */
    public final List<KeyPoint> keyPoints;
    public final RectF boundingBox;
    public final float score;

    public Person(List<KeyPoint> keyPoints, RectF boundingBox, float score) {
        // -1 marks a person no tracker has given an id.
        this(-1, keyPoints, boundingBox, score);
    }

    public Person(int id, List<KeyPoint> keyPoints, RectF boundingBox, float score) {
        this.id = id;
        this.keyPoints = keyPoints;
        this.boundingBox = boundingBox;
        this.score = score;
    }

    public int getId() {
        return id;
    }

    public List<KeyPoint> getAllPoseLandmarks() {
        return keyPoints;
    }

    public RectF getBoundingBox() {
        return boundingBox;
    }

    public float getScore() {
        return score;
    }
}
