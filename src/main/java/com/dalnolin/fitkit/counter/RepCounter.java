package com.dalnolin.fitkit.counter;

import android.content.Context;

import com.dalnolin.fitkit.analysis.PoseAnalyzer;
import com.dalnolin.fitkit.detector.VisionEngineConfig;
import com.google.mlkit.vision.pose.Pose;

import java.util.EnumMap;
import java.util.Map;

/**
 * Keeps the running rep count of a session: each pose goes to its sport's analyzer, which keeps
 * its own history across calls, and the reps it reports are added to the total.
 */
public class RepCounter {

    private final Context context;
    /**
     * Only JUMP_ROPE is registered, so countReps serves only that sport.
     */
    private final Map<VisionEngineConfig.SportType, PoseAnalyzer> analyzers =
            new EnumMap<>(VisionEngineConfig.SportType.class);
    private int repCount;

    /**
     * The flag is the caller's detector option; counting does not depend on it.
     */
    public RepCounter(Context context, boolean flag) {
        this.context = context;
        analyzers.put(VisionEngineConfig.SportType.JUMP_ROPE, new com.dalnolin.fitkit.pose.RepCounter());
    }

    public int countReps(Pose pose, VisionEngineConfig.SportType sportType) {
        // The count this analysis reports is added to the session total, which is returned.
        repCount += analyzers.get(sportType).analyze(context, pose).count;
        return repCount;
    }

    public int getRepCount() {
        return repCount;
    }
}
