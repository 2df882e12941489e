package com.dalnolin.fitkit.movenet;

import android.graphics.PointF;

/**
 * One detected body part: its position in pixels (or model coordinates before mapping) and its
 * score.
 */
public class KeyPoint {
    public final BodyPart bodyPart;
    /**
     * Not final, so a mapping step can replace model coordinates with pixel ones; part and score
     * stay fixed.
     */
    public PointF position;
    public final float score;

    public KeyPoint(BodyPart bodyPart, PointF position, float score) {
        this.bodyPart = bodyPart;
        this.position = position;
        this.score = score;
    }

    public BodyPart getBodyPart() {
        return bodyPart;
    }

    public PointF getPosition() {
        return position;
    }

    public void setPosition(PointF position) {
        this.position = position;
    }

    public float getScore() {
        return score;
    }
}
