package com.dalnolin.fitkit.tracker;

import com.dalnolin.fitkit.detector.movenet.Person;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Gives each person an id that stays with them across frames. Each frame's persons are matched,
 * most similar pair first, to the tracks of earlier frames; a person with no match similar enough
 * starts a track with a new id, and a track unmatched for longer than MAX_AGE_MICROS is dropped.
 */
public abstract class Tracker {
    /** Microseconds a track is kept without a match. */
    public static final long MAX_AGE_MICROS = 1_000_000L;
    /** Tracks kept at most; the least recently matched go first. */
    public static final int MAX_TRACKS = 18;

    public final float minSimilarity;
    public final List<Track> tracks = new ArrayList<>();
    public int nextTrackId = 1;

    protected Tracker(float minSimilarity) {
        this.minSimilarity = minSimilarity;
    }

    /** How alike a person of this frame and a track's last person are, from 0 to 1. */
    protected abstract float similarity(Person person, Person tracked);

    /**
     * Returns the persons in the given order, each with its track's id.
     */
    public List<Person> track(List<Person> persons, long timestampMicros) {
        // Stale tracks are dropped before matching, so a person last seen over a second ago gets a
        // new id.
        tracks.removeIf(track -> timestampMicros - track.lastTimestampMicros > MAX_AGE_MICROS);
        float[][] similarities = new float[persons.size()][tracks.size()];
        for (int i = 0; i < persons.size(); i++) {
            for (int j = 0; j < tracks.size(); j++) {
                similarities[i][j] = similarity(persons.get(i), tracks.get(j).person);
            }
        }
        Track[] matches = new Track[persons.size()];
        boolean[] trackTaken = new boolean[tracks.size()];
        // Greedy matching: each pass takes the highest remaining pair, so there are at most
        // min(persons, tracks) passes. A tie keeps the pair found first, with the lowest person
        // index and then the lowest track index.
        while (true) {
            int bestPerson = -1;
            int bestTrack = -1;
            for (int i = 0; i < persons.size(); i++) {
                for (int j = 0; j < tracks.size(); j++) {
                    // A person or track already paired is skipped, and pairs under minSimilarity
                    // are never matched.
                    if (matches[i] != null || trackTaken[j] || similarities[i][j] < minSimilarity) continue;
                    if (bestPerson < 0 || similarities[i][j] > similarities[bestPerson][bestTrack]) {
                        bestPerson = i;
                        bestTrack = j;
                    }
                }
            }
            if (bestPerson < 0) break;
            matches[bestPerson] = tracks.get(bestTrack);
            trackTaken[bestTrack] = true;
        }

        List<Person> tracked = new ArrayList<>();
        for (int i = 0; i < persons.size(); i++) {
            Person person = persons.get(i);
            Track track = matches[i];
            if (track == null) {
                // Ids only grow, so the id of a dropped track is never given out again.
                track = new Track(nextTrackId++);
                tracks.add(track);
            }
            track.person = person;
            track.lastTimestampMicros = timestampMicros;
            // The track keeps the incoming person, and the returned copy carries the track's id.
            tracked.add(new Person(track.id, person.getAllPoseLandmarks(), person.getBoundingBox(), person.getScore()));
        }
        if (tracks.size() > MAX_TRACKS) {
            // Newest first, so the cut keeps the most recently matched tracks. All of this frame's
            // tracks share the current timestamp, so with more than 18 persons some current tracks
            // are cut as well.
            tracks.sort(Comparator.comparingLong((Track track) -> track.lastTimestampMicros).reversed());
            tracks.subList(MAX_TRACKS, tracks.size()).clear();
        }
        return tracked;
    }

    /** One followed person: its id, its last person and when it was last matched. */
    public static class Track {
        public final int id;
        public Person person;
        public long lastTimestampMicros;

        Track(int id) {
            this.id = id;
        }
    }
}
