/*
 * Writes small MP4 files, each holding one video track and one audio track of one-byte samples,
 * then merges them with VideoMerger. It reads the output back with mp4parser to check that each
 * track's samples are the inputs' samples joined in input order, and that an existing output file
 * is replaced.
 */
package com.dalnolin.fitkit.util;

import static org.junit.Assert.assertEquals;

import com.coremedia.iso.boxes.SampleDescriptionBox;
import com.coremedia.iso.boxes.sampleentry.AudioSampleEntry;
import com.coremedia.iso.boxes.sampleentry.SampleEntry;
import com.coremedia.iso.boxes.sampleentry.VisualSampleEntry;
import com.googlecode.mp4parser.authoring.AbstractTrack;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Sample;
import com.googlecode.mp4parser.authoring.SampleImpl;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.TrackMetaData;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class VideoMergerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    // Samples of one byte each, one time unit long.
    private static class ByteTrack extends AbstractTrack {
        /**
         * Each track has one sample entry and a timescale of 10, and getSampleDurations gives one
         * unit per sample, so every sample lasts a tenth of a second.
         */
        private final SampleDescriptionBox descriptions = new SampleDescriptionBox();
        private final TrackMetaData metaData = new TrackMetaData();
        private final List<Sample> samples = new ArrayList<>();

        ByteTrack(String handler, SampleEntry entry, int... values) {
            super(handler);
            descriptions.addBox(entry);
            metaData.setTimescale(10);
            for (int value : values) samples.add(new SampleImpl(ByteBuffer.wrap(new byte[] {(byte) value})));
        }

        @Override public SampleDescriptionBox getSampleDescriptionBox() { return descriptions; }
        @Override public long[] getSampleDurations() { long[] d = new long[samples.size()]; Arrays.fill(d, 1); return d; }
        @Override public TrackMetaData getTrackMetaData() { return metaData; }
        /**
         * AbstractTrack keeps the name passed to its constructor, here "vide" or "soun", and that
         * name is returned as the handler type.
         */
        @Override public String getHandler() { return getName(); }
        @Override public List<Sample> getSamples() { return samples; }
        @Override public void close() {}
    }

    private String write(int first) throws Exception {
        Movie movie = new Movie();
        // Video samples carry first and first + 1, and audio samples carry first + 10 and first +
        // 11, so every sample shows which input and which track it came from.
        movie.addTrack(new ByteTrack("vide", new VisualSampleEntry("avc1"), first, first + 1));
        movie.addTrack(new ByteTrack("soun", new AudioSampleEntry("mp4a"), first + 10, first + 11));
        File file = folder.newFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            new DefaultMp4Builder().build(movie).writeContainer(out.getChannel());
        }
        return file.getPath();
    }

    @Test
    public void mergesAudioAndVideoOfEachInputInOrder() throws Exception {
        String output = new File(folder.getRoot(), "merged.mp4").getPath();
        // A longer movie is there first: the merge leaves nothing of it.
        VideoMerger.mergeVideos(List.of(write(5), write(7), write(9), write(11)), output);
        // Merging the inputs that start at 1 and 3 should give video 1, 2, 3, 4 and audio 11, 12,
        // 13, 14. Anything left from the four-input merge would add samples 5 to 12 or 15 to 22.
        VideoMerger.mergeVideos(List.of(write(1), write(3)), output);

        List<Track> tracks = MovieCreator.build(output).getTracks();
        assertEquals(2, tracks.size());
        for (Track track : tracks) {
            List<Integer> values = new ArrayList<>();
            for (Sample sample : track.getSamples()) values.add((int) sample.asByteBuffer().get(0));
            // Tracks are told apart by the handler type read back from the file, not by their
            // position in the list.
            assertEquals("vide".equals(track.getHandler()) ? List.of(1, 2, 3, 4) : List.of(11, 12, 13, 14), values);
        }
    }
}
