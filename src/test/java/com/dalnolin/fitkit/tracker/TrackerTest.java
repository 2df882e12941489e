package com.dalnolin.fitkit.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.PointF;
import android.graphics.RectF;

import com.dalnolin.fitkit.detector.movenet.Person;
import com.dalnolin.fitkit.movenet.BodyPart;
import com.dalnolin.fitkit.movenet.KeyPoint;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class TrackerTest {

    /** A person whose parts spread over a square of the given side at (left, top). */
    static Person person(float left, float top, float size) {
        List<KeyPoint> keyPoints = new ArrayList<>();
        for (BodyPart part : BodyPart.values()) {
            // x steps through four columns by index % 4, y drops a sixteenth of the side per
            // index: part 5 at size 100 sits at (33.3, 31.25).
            keyPoints.add(new KeyPoint(part, new PointF(left + size * (part.getIndex() % 4) / 3,
                    top + size * part.getIndex() / 16), 0.9f));
        }
        return new Person(keyPoints, new RectF(left, top, left + size, top + size), 0.9f);
    }

    static void checkIdsFollowPersons(Tracker tracker) {
        // Timestamps are in microseconds; the next frame comes 0.1 s later.
        List<Person> first = tracker.track(Arrays.asList(person(0, 0, 100), person(300, 0, 100)), 0);
        // The second moved a little, and one far from both comes in: the free first track is no
        // match for it.
        List<Person> second = tracker.track(Arrays.asList(person(700, 0, 100), person(305, 5, 100)), 100_000);
        assertEquals(first.get(1).getId(), second.get(1).getId());
        // The two tracks of the first frame came before, so the newcomer gets id 3.
        assertEquals(3, second.get(0).getId());
        // The first, unseen for a frame, is still known; listed order does not matter.
        List<Person> third = tracker.track(Arrays.asList(person(310, 5, 100), person(4, 4, 100)), 200_000);
        assertEquals(first.get(1).getId(), third.get(0).getId());
        assertEquals(first.get(0).getId(), third.get(1).getId());
    }

    @Test
    public void boundingBoxTrackerKeepsIdsByOverlap() {
        checkIdsFollowPersons(new BoundingBoxTracker());
    }

    @Test
    public void keyPointTrackerKeepsIdsByKeyPoints() {
        checkIdsFollowPersons(new KeyPointTracker());
    }

    @Test
    public void trackUnseenTooLongIsDropped() {
        Tracker tracker = new KeyPointTracker();
        int id = tracker.track(Collections.singletonList(person(0, 0, 100)), 0).get(0).getId();
        // A track last seen MAX_AGE_MICROS ago is still kept. The second call renews it, so 2 *
        // seen + 1 is one microsecond past that age, and the track is dropped.
        long seen = Tracker.MAX_AGE_MICROS;
        assertEquals(id, tracker.track(Collections.singletonList(person(0, 0, 100)), seen).get(0).getId());
        assertNotEquals(id, tracker.track(Collections.singletonList(person(0, 0, 100)), 2 * seen + 1).get(0).getId());
    }
}
