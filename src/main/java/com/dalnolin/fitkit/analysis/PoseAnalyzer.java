package com.dalnolin.fitkit.analysis;

import android.content.Context;

import com.google.mlkit.vision.pose.Pose;

/**
 * Reads one pose of a stream and reports what it found in it.
 */
public interface PoseAnalyzer {

    /**
     * The context comes with each call, so an analyzer need not hold one.
     */
    PoseResult analyze(Context context, Pose pose);
}
