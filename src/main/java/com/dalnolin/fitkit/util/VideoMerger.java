package com.dalnolin.fitkit.util;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AppendTrack;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Utility class for merging video files
 *
 */
public class VideoMerger {
    /**
     * Merges multiple MP4 video files into a single output file
     *
     * @param videoPaths List of paths to the input video files to be merged
     * @param outputPath Path where the merged video file will be saved
     * @throws IOException If there's an error reading or writing files
     */
    public static void mergeVideos(List<String> videoPaths, String outputPath)
            throws IOException {
        // Store parsed movie objects from all input videos
        List<Movie> videos = new ArrayList<>();

        // Parse each input video path and add the resulting Movie object to videos list
        for (String videoPath : videoPaths) {
            // Movies are parsed in list order. The LinkedLists below keep that order, so tracks
            // from earlier paths come first.
            videos.add(MovieCreator.build(videoPath));
        }

        // Lists to separate audio and video tracks
        List<Track> audioTracks = new LinkedList<>();
        List<Track> videoTracks = new LinkedList<>();

        // Extract audio and video tracks from all input videos
        for (Movie currentVideo : videos) {
            for (Track currentTrack : currentVideo.getTracks()) {
                // Only the "soun" and "vide" handler types are kept. Tracks with any other handler
                // are left out of the output.
                if ("soun".equals(currentTrack.getHandler())) {
                    audioTracks.add(currentTrack);  // Add to audio tracks list
                }

                if ("vide".equals(currentTrack.getHandler())) {
                    videoTracks.add(currentTrack);  // Add to video tracks list
                }
            }
        }

        // Create a new movie to hold the merged content
        Movie mergedMovie = new Movie();

        // Add all audio tracks to the merged movie if available
        if (!audioTracks.isEmpty()) {
            // All audio tracks are combined into one track and all video tracks into another. A
            // kind with no tracks is not added.
            mergedMovie.addTrack(
                    new AppendTrack(audioTracks.toArray(new Track[audioTracks.size()]))
            );
        }

        // Add all video tracks to the merged movie if available
        if (!videoTracks.isEmpty()) {
            mergedMovie.addTrack(
                    new AppendTrack(videoTracks.toArray(new Track[videoTracks.size()]))
            );
        }

        // Build the MP4 container with the merged movie
        Container mp4File = new DefaultMp4Builder().build(mergedMovie);

        // Create output file and channel for writing
        FileChannel fc = new RandomAccessFile(outputPath, "rw").getChannel();

        try {
            // Write the merged MP4 to the output file
            mp4File.writeContainer(fc);
            // A file that was there before is cut to the new movie's end.
            fc.truncate(fc.position());
        } finally {
            // Close the file channel, also when writing fails
            fc.close();
        }
    }
}
