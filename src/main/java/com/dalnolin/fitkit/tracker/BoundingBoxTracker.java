/*
 * Scores two persons by the intersection over union of their boxes, 0 when they do not overlap;
 * 0.15 is the least score Tracker accepts as a match.
 */
package com.dalnolin.fitkit.tracker;

import android.graphics.RectF;

import com.dalnolin.fitkit.detector.movenet.Person;

/**
 * Matches persons to tracks by the overlap of their boxes (intersection over union).
 */
public class BoundingBoxTracker extends Tracker {

    public BoundingBoxTracker() {
        super(0.15f);
    }

    @Override
    protected float similarity(Person person, Person tracked) {
        RectF box = person.getBoundingBox();
        RectF trackedBox = tracked.getBoundingBox();
        float width = Math.min(box.right, trackedBox.right) - Math.max(box.left, trackedBox.left);
        float height = Math.min(box.bottom, trackedBox.bottom) - Math.max(box.top, trackedBox.top);
        if (width <= 0 || height <= 0) return 0;
        float intersection = width * height;
        // Boxes (0,0)-(2,2) and (1,1)-(3,3) overlap in 1 over a union of 4 + 4 - 1 = 7, about
        // 0.14, too little to match.
        return intersection / (box.width() * box.height() + trackedBox.width() * trackedBox.height() - intersection);
    }
}
