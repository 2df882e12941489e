package com.dalnolin.fitkit.tracker;

import com.dalnolin.fitkit.detector.movenet.Person;
import com.dalnolin.fitkit.movenet.KeyPoint;

import java.util.List;

/**
 * Matches persons to tracks by object keypoint similarity: the mean over the parts seen in both of
 * exp(-d^2 / (2 * area * (2 * falloff)^2)), d the part's shift and area that of the box around
 * the track's seen parts.
 */
public class KeyPointTracker extends Tracker {
    /** Parts scored below this are not compared. */
    public static final float KEYPOINT_THRESHOLD = 0.3f;
    /** Fewer parts seen in both gives no similarity. */
    public static final int MIN_KEYPOINTS = 4;
    /** Per-part falloffs in BodyPart order (the COCO keypoint sigmas). */
    public static final float[] FALLOFFS = {0.026f, 0.025f, 0.025f, 0.035f, 0.035f, 0.079f, 0.079f,
            0.072f, 0.072f, 0.062f, 0.062f, 0.107f, 0.107f, 0.087f, 0.087f, 0.089f, 0.089f};

    public KeyPointTracker() {
        super(0.15f);
    }

    @Override
    protected float similarity(Person person, Person tracked) {
        List<KeyPoint> points = person.getAllPoseLandmarks();
        List<KeyPoint> trackedPoints = tracked.getAllPoseLandmarks();
        float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (KeyPoint point : trackedPoints) {
            if (point.getScore() < KEYPOINT_THRESHOLD) continue;
            minX = Math.min(minX, point.getPosition().x);
            minY = Math.min(minY, point.getPosition().y);
            maxX = Math.max(maxX, point.getPosition().x);
            maxY = Math.max(maxY, point.getPosition().y);
        }
        // The 1e-6 keeps the divisor above zero when the track's seen parts lie on one line or
        // point.
        float area = (maxX - minX) * (maxY - minY) + 1e-6f;
        float total = 0;
        int count = 0;
        for (int i = 0; i < points.size(); i++) {
            KeyPoint point = points.get(i);
            // Indexing by i assumes both persons list their parts in the same order, with the
            // track's list at least as long. FALLOFFS[i] assumes that order too.
            KeyPoint trackedPoint = trackedPoints.get(i);
            if (point.getScore() < KEYPOINT_THRESHOLD || trackedPoint.getScore() < KEYPOINT_THRESHOLD) continue;
            float dx = point.getPosition().x - trackedPoint.getPosition().x;
            float dy = point.getPosition().y - trackedPoint.getPosition().y;
            float falloff = 2 * FALLOFFS[i];
            // For example, area 0.04, falloff 0.158 (0.079 doubled) and a shift of 0.02 give
            // exp(-0.0004 / 0.002) ≈ 0.82.
            total += (float) Math.exp(-(dx * dx + dy * dy) / (2 * area * falloff * falloff));
            count++;
        }
        // Each term lies in (0, 1], so the mean does too. Fewer than four shared parts gives 0,
        // which is below 0.15, so no match.
        return count < MIN_KEYPOINTS ? 0 : total / count;
    }
}
