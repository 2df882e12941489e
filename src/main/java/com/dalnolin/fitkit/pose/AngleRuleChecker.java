/*
 * Checks each pose frame against two sets of joint-angle ranges and reports whether the pose
 * matches the first or the last set, while keeping per-frame samples in parallel lists. analyze
 * reads hip, foot and nose positions and the height of the landmarks' bounding box. It drops the
 * previously stored sample when nose depth jumps, and it rejects frames where any of landmarks 11,
 * 12, 23 to 26, 31 or 32 has in-frame likelihood below 0.9. Each accepted frame appends one value
 * to every list, then the stage rows of RANGES are tried in order through matchesRanges with
 * JOINTS. The lists and lastNoseDepth carry state between calls, so results depend on the order in
 * which frames are passed in.
 */
package com.dalnolin.fitkit.pose;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;

import com.dalnolin.fitkit.analysis.PoseAnalyzer;
import com.dalnolin.fitkit.analysis.PoseResult;
import com.dalnolin.fitkit.posedetection.PoseLandmark;
import com.dalnolin.fitkit.util.GeometryUtils;
import com.google.mlkit.vision.pose.Pose;

import java.util.ArrayList;
import java.util.List;

public class AngleRuleChecker implements PoseAnalyzer {
    
    /**
     * Indexed first by stage, then by the JOINTS row each range applies to. Each pair is an
     * inclusive {min, max} angle, so stage 0 wants both angles in 40..110 and stage 1 wants both
     * in 160..180. An angle of 130 matches neither stage.
     */
    public static final int[][][] RANGES = {
        {
                /* 0 */{40, 110}, {40, 110},
        }
        ,{
                {160, 180},{160, 180},
        }
    };
    /**
     * Landmark indices for each measured angle. A row with three entries measures the angle at its
     * middle landmark, and a row with two would take the slope angle of that segment instead. Both
     * rows here have three entries, and the row count must be at least the number of ranges in
     * each RANGES stage.
     */
    public static final int[][] JOINTS = {
            /* 0 */{11, 13, 15},
            {5, 11, 13},
    };


    /**
     * Parallel lists: every accepted frame appends one value to each, and a depth jump removes the
     * last value from each, so they stay the same length.
     */
    public final List<Float> hipYs = new ArrayList<>();
    public final List<Float> leftFootYs = new ArrayList<>();
    public final List<Float> rightFootYs = new ArrayList<>();
    public final List<Float> noseDepths = new ArrayList<>();
    public final List<Float> bodyHeights = new ArrayList<>();
    public final List<Long> timestamps = new ArrayList<>();
    /**
     * Nose z from the previous frame that reached the depth check; null until the first such
     * frame.
     */
    public Float lastNoseDepth = null;

    @Override
    public PoseResult analyze(Context context, Pose pose) {
        PoseResult result = new PoseResult();
        List<PoseLandmark> allPoseLandmarks = pose.getAllPoseLandmarks();
        // An empty landmark list returns an unset result. Otherwise indices up to 32 are read
        // directly, so a non-empty list must hold at least 33 landmarks.
        if (allPoseLandmarks.isEmpty()) return result;

        PointF lHip = allPoseLandmarks.get(23).getPosition();
        PointF rHip = allPoseLandmarks.get(24).getPosition();
        PointF lFoot = allPoseLandmarks.get(31).getPosition();
        PointF rFoot = allPoseLandmarks.get(32).getPosition();
        float hipY = (lHip.y + rHip.y) / 2f;
        float noseDepth = allPoseLandmarks.get(0).getPosition3D().getZ();
        RectF bodyRectF = GeometryUtils.boundingRect(allPoseLandmarks);
        // Height of the rectangle around all landmarks. abs keeps it non-negative whatever the
        // order of top and bottom.
        float bodyHeight = Math.abs(bodyRectF.bottom - bodyRectF.top);

        // Runs before the visibility check, so lastNoseDepth moves forward even on frames that are
        // then rejected without adding a sample.
        if(lastNoseDepth != null) {
            float absDiff = Math.abs(noseDepth - lastNoseDepth);
            // A nose depth change above 200 from the last frame removes the most recently stored
            // sample from all six lists. The single size check is enough because the lists share
            // one length.
            if (absDiff > 200 && hipYs.size() > 0) {
                // subList(size-1, size).clear() removes exactly the last element.
                hipYs.subList(hipYs.size()-1, hipYs.size()).clear();
                noseDepths.subList(noseDepths.size()-1, noseDepths.size()).clear();
                leftFootYs.subList(leftFootYs.size()-1, leftFootYs.size()).clear();
                rightFootYs.subList(rightFootYs.size()-1, rightFootYs.size()).clear();
                bodyHeights.subList(bodyHeights.size()-1, bodyHeights.size()).clear();
                timestamps.subList(timestamps.size()-1, timestamps.size()).clear();
            }
        }
        lastNoseDepth = noseDepth;

        // 肩、髋、膝、脚尖任一关键点可见度低于 0.9 时直接返回
        double minLikelihood = 0.9;
        // Visits indices 0..32, but only the eight listed indices are tested.
        for(int i=0;i<=32;i++) {
            if (i==11 || i==12
                    || i==23 || i==24
                    || i==25 || i==26
                    || i==31 || i==32
            ) {
                if (allPoseLandmarks.get(i).getInFrameLikelihood() < minLikelihood)
                    return result;
            }
        }

        long currentTimeMillis = System.currentTimeMillis();
        hipYs.add(hipY);
        noseDepths.add(noseDepth);
        leftFootYs.add(lFoot.y);
        rightFootYs.add(rFoot.y);
        bodyHeights.add(bodyHeight);
        timestamps.add(currentTimeMillis);

        if(hipYs.size() == 0) return result;

        // The first stage whose ranges all match wins, so stage 0 is tried before stage 1.
        int index = 0;
        for (; index < RANGES.length; index++) {
            if (matchesRanges(allPoseLandmarks,0.9f, RANGES[index],JOINTS)) {
                break;
            }
        }
        // When no stage matched, the frame's samples are kept but no stage flag is set.
        if (index >= RANGES.length) return result;

        // Stage 0 sets firstStage and stage 1 sets lastStage. With only two stages, one frame
        // never sets both.
        result.setFirstStage(index == 0);
        result.setLastStage(index == (RANGES.length -1));
        return result;
    }
    /**
     * Returns true only when every row of ranges passes: each of its landmarks has in-frame
     * likelihood at or above the threshold, and the measured angle lies within the inclusive
     * bounds. The negated >= and <= tests also fail on NaN, so an undefined angle rejects the
     * stage. An empty ranges array returns true.
     */
    public final boolean matchesRanges(List<PoseLandmark> landmarks, float positionLikelihoodThreshold, int[][] ranges, int[][] jointsAngle) {
        for (int i = 0; i < ranges.length; i++) {
            // More than two indices selects the three-point angle at the middle landmark.
            if(jointsAngle[i].length > 2) {
                PoseLandmark first = landmarks.get(jointsAngle[i][0]);
                PoseLandmark mid = landmarks.get(jointsAngle[i][1]);
                PoseLandmark last = landmarks.get(jointsAngle[i][2]);

                double angle = GeometryUtils.threePointAngle(first, mid,last);
                if (!(first.getInFrameLikelihood() >= positionLikelihoodThreshold) || !(mid.getInFrameLikelihood() >= positionLikelihoodThreshold) || !(last.getInFrameLikelihood() >= positionLikelihoodThreshold) || !(angle >= ranges[i][0]) || !(angle <= ranges[i][1])) {
                    return false;
                }
            } else {
                PoseLandmark start = landmarks.get(jointsAngle[i][0]);
                PoseLandmark end = landmarks.get(jointsAngle[i][1]);
                double angle = GeometryUtils.slopeAngle(start, end);
                if (!(start.getInFrameLikelihood() >= positionLikelihoodThreshold) || !(end.getInFrameLikelihood() >= positionLikelihoodThreshold) || !(angle >= ranges[i][0]) || !(angle <= ranges[i][1])) {
                    return false;
                }
            }
        }
        return true;
    }

}
