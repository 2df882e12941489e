/*
 * Counts repetitions of a movement in a stream of pose frames by tracking the body-center y value
 * over time and finding local minima that sit between two nearby peaks. analyze gates each frame
 * on landmark visibility, mouth above shoulders and hips above knees. It then appends body center,
 * shoulder and hip heights, foot heights, nose depth, body height and a timestamp to parallel
 * lists. countReps scans the whole retained history for qualifying minima, and when it finds any
 * it trims the lists up to the last counted one, so that minimum is not counted again on the next
 * call. Each result carries only the reps newly found in that call.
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

public class RepCounter implements PoseAnalyzer {

    /**
     * Parallel per-frame lists that analyze appends to together; countReps trims all the lists
     * passed to it from the front by the same amount.
     */
    public final List<Float> bodyCenters = new ArrayList<>();
    public final List<Float> shoulderYs = new ArrayList<>();
    public final List<Float> hipYs = new ArrayList<>();

    public final List<Float> leftFootYs = new ArrayList<>();
    public final List<Float> rightFootYs = new ArrayList<>();
    public final List<Float> noseDepths = new ArrayList<>();
    public final List<Float> bodyHeights = new ArrayList<>();
    public final List<Long> timestamps = new ArrayList<>();
    public Float lastNoseDepth = null;

    @Override
    public PoseResult analyze(Context context, Pose pose) {
        PoseResult result = new PoseResult();
        List<PoseLandmark> allPoseLandmarks = pose.getAllPoseLandmarks();
        // An empty landmark list returns an unset result. Otherwise indices up to 32 are read
        // directly, so the list must hold at least 33 landmarks.
        if (allPoseLandmarks.isEmpty()) return result;

        // 肩、髋、膝、脚尖任一关键点可见度低于 0.9 时不计数
        for(int i=0;i<=32;i++) {
            if (i==11 || i==12
                    || i==23 || i==24
                    || i==25 || i==26
                    || i==31 || i==32
                    ) {
                // Any of the eight listed landmarks below 0.9 ends the frame before anything is
                // stored, including lastNoseDepth.
                if (allPoseLandmarks.get(i).getInFrameLikelihood() < 0.9)
                    return result;
            }
        }

        PointF lMouth = allPoseLandmarks.get(9).getPosition();
        PointF rMouth = allPoseLandmarks.get(10).getPosition();

        PointF lShoulder = allPoseLandmarks.get(11).getPosition();
        PointF rShoulder = allPoseLandmarks.get(12).getPosition();
        // 头部需高于肩部
        float headY = Math.max(lMouth.y, rMouth.y);
        float shoulderY = Math.min(lShoulder.y, rShoulder.y);
        if (headY >= shoulderY) {
            return result;
        }

        PointF lHip = allPoseLandmarks.get(23).getPosition();
        PointF rHip = allPoseLandmarks.get(24).getPosition();
        PointF lKnee = allPoseLandmarks.get(25).getPosition();
        PointF rKnee = allPoseLandmarks.get(26).getPosition();

        // 髋部需高于膝盖
        float lowerHipY = Math.max(lHip.y, rHip.y);
        // Passes only if both hips have smaller y than both knees, e.g. hips at 400 and 410 with
        // knees at 500 and 520 pass.
        float upperKneeY = Math.min(lKnee.y, rKnee.y);
        if (lowerHipY >= upperKneeY) {
            return result;
        }

        PointF lFoot = allPoseLandmarks.get(31).getPosition();
        PointF rFoot = allPoseLandmarks.get(32).getPosition();

        // Holds the sum of both shoulder y values first so bodyCenter can average four points,
        // then is halved. For example, shoulders at 100 and 110 with hips at 200 and 210 give
        // bodyCenter 155, shoulderCenter 105 and hipY 205.
        float shoulderCenter = lShoulder.y + rShoulder.y;
        float hipY = (lHip.y + rHip.y) / 2f;
        float bodyCenter = (shoulderCenter + lHip.y + rHip.y) / 4f;
        shoulderCenter = shoulderCenter / 2f;

        float noseDepth = allPoseLandmarks.get(0).getPosition3D().getZ();

        RectF bodyRectF = GeometryUtils.boundingRect(allPoseLandmarks);
        float bodyHeight = Math.abs(bodyRectF.bottom - bodyRectF.top);
        // This runs after the gates, unlike in AngleRuleChecker, so lastNoseDepth follows accepted
        // frames only. A jump above 200 drops the newest stored sample from all eight lists before
        // the current one is added.
        if(lastNoseDepth != null) {
            float absDiff = Math.abs(noseDepth - lastNoseDepth);
            if (absDiff > 200 && bodyCenters.size() > 0) {
                bodyCenters.subList(bodyCenters.size()-1, bodyCenters.size()).clear();
                shoulderYs.subList(shoulderYs.size()-1, shoulderYs.size()).clear();
                hipYs.subList(hipYs.size()-1, hipYs.size()).clear();
                noseDepths.subList(noseDepths.size()-1, noseDepths.size()).clear();
                leftFootYs.subList(leftFootYs.size()-1, leftFootYs.size()).clear();
                rightFootYs.subList(rightFootYs.size()-1, rightFootYs.size()).clear();
                bodyHeights.subList(bodyHeights.size()-1, bodyHeights.size()).clear();
                timestamps.subList(timestamps.size()-1, timestamps.size()).clear();

            }
        }
        lastNoseDepth = noseDepth;
        long currentTimeMillis = System.currentTimeMillis();
        bodyCenters.add(bodyCenter);
        shoulderYs.add(shoulderCenter);
        hipYs.add(hipY);
        noseDepths.add(noseDepth);
        leftFootYs.add(lFoot.y);
        rightFootYs.add(rFoot.y);
        bodyHeights.add(bodyHeight);
        timestamps.add(currentTimeMillis);

        if(bodyCenters.size() == 0) return result;

        // Rescans the whole retained history on every frame; the lists are trimmed only when a rep
        // is found.
        int reps = countReps(bodyCenters, shoulderYs, hipYs, leftFootYs, rightFootYs, bodyHeights,timestamps);
        if(reps > 0) {
            result.setFirstStage(true);
            result.setLastStage(true);
            // count is the number of reps found in this call only, since history that was already
            // counted has been trimmed. Zero reps leaves the result untouched.
            result.count = reps;
        }

        return result;
    }
    /**
     * Requires timestamps to be non-empty and all the lists to have the same length. A candidate
     * is an interior index i whose body center is a local minimum. The nearest peaks before and
     * after it supply the movement sizes, and the candidate counts when these clear thresholds
     * scaled by bodyHeights at i.
     */
    public int countReps(List<Float> bodyCenters,
                         List<Float> shoulderYs,
                         List<Float> hipYs,
                         List<Float> leftFootYs,
                         List<Float> rightFootYs,
                         List<Float> bodyHeights,
                         List<Long> timestamps) {
        int reps = 0;
        int lastRepIndex = 0;
        // The delta variables persist across loop iterations and are overwritten only when a peak
        // is found. The hasPeak flags keep a candidate without both peaks from counting.
        float bodyCenterDeltaBefore = 0;
        float bodyCenterDelta = 0;
        float shoulderYDeltaBefore = 0;
        float shoulderYDelta = 0;

        float hipYDeltaBefore = 0;
        float hipYDelta = 0;

        float leftFootYDeltaBefore = 0;
        float leftFootYDelta = 0;

        float rightFootYDeltaBefore = 0;
        float rightFootYDelta = 0;
        // The first candidate's gap for choosing thresholds is measured from the oldest retained
        // sample, which after a trim is the last counted minimum.
        long lastRepTime = timestamps.get(0);

        // Stops before the last sample because i + 1 is read, so a rep is counted only once a
        // later sample and a following peak have been stored.
        for (int i = 1; i < bodyCenters.size() - 1; i++) {
            // 当前点为局部最低值
            if (bodyCenters.get(i) <= bodyCenters.get(i - 1) && bodyCenters.get(i) < bodyCenters.get(i + 1)) {
                // 从当前位置向前查找最近的局部峰值
                boolean hasPeakBefore = false;
                boolean hasPeakAfter = false;
                long peakBeforeTime = 0;
                long peakAfterTime = 0;
                // j stops at 1 because j - 1 is read, so index 0 can never serve as the earlier
                // peak.
                for (int j = i - 1; j > 0; j--) {
                    // The earlier peak must be strictly above its earlier neighbour and at least
                    // its later one. On a flat top this matches the plateau's first sample.
                    if (bodyCenters.get(j) > bodyCenters.get(j - 1) && bodyCenters.get(j) >= bodyCenters.get(j + 1)) {
                        bodyCenterDeltaBefore = Math.max(Math.abs(bodyCenters.get(j) - bodyCenters.get(i)), 0);
                        shoulderYDeltaBefore = Math.max(Math.abs(shoulderYs.get(j) - shoulderYs.get(i)), 0);
                        hipYDeltaBefore = Math.max(Math.abs(hipYs.get(j) - hipYs.get(i)), 0);
                        leftFootYDeltaBefore = Math.max(Math.abs(leftFootYs.get(j) - leftFootYs.get(i)), 0);
                        rightFootYDeltaBefore = Math.max(Math.abs(rightFootYs.get(j) - rightFootYs.get(i)), 0);
                        peakBeforeTime = timestamps.get(j);
                        hasPeakBefore = true;
                        break;
                    }
                }
                // 从当前位置向后查找最近的局部峰值
                for (int j = i + 1; j < bodyCenters.size() - 1; j++) {
                    if (bodyCenters.get(j) >= bodyCenters.get(j - 1) && bodyCenters.get(j) > bodyCenters.get(j + 1)) {
                        // Body movement uses the smaller of the two swings, so both sides must be
                        // large enough. Shoulder, hip and foot movements use the larger swing.
                        bodyCenterDelta = Math.min(Math.abs(bodyCenters.get(j) - bodyCenters.get(i)), bodyCenterDeltaBefore);
                        shoulderYDelta = Math.max(Math.abs(shoulderYs.get(j) - shoulderYs.get(i)), shoulderYDeltaBefore);
                        hipYDelta = Math.max(Math.abs(hipYs.get(j) - hipYs.get(i)), hipYDeltaBefore);
                        leftFootYDelta = Math.max(Math.abs(leftFootYs.get(j) - leftFootYs.get(i)), leftFootYDeltaBefore);
                        rightFootYDelta = Math.max(Math.abs(rightFootYs.get(j) - rightFootYs.get(i)), rightFootYDeltaBefore);
                        peakAfterTime = timestamps.get(j);
                        hasPeakAfter = true;
                        break;
                    }
                }



                // 确定运动开始的时间
                long repStartTime = timestamps.get(i);

                // 距上次计数不足 1 秒时使用较低的阈值
                float bend = 0.02f;
                float footDist = 0.0005f;
                // With bodyHeights 500, a candidate 1 s or more after the last rep needs a body
                // swing of at least 20 and foot swings of at least 0.5; sooner than that, 10 and
                // 0.25. Every swing must also stay under 250.
                if(repStartTime-lastRepTime >= 1000) {
                    bend = 0.04f;
                    footDist = 0.001f;
                }

                // 关键点，肩和臀的比例
                float shoulderHipRatio = shoulderYDelta / hipYDelta;
                // Peak timing example: peaks at 2000 and 2800 ms pass, while peaks at 2000 and
                // 3000 ms do not.
                if (hasPeakBefore && hasPeakAfter
                        // 身体运动
                        && bodyCenterDelta >= bend * (bodyHeights.get(i)) && bodyCenterDelta < bodyHeights.get(i) * 0.5f
                        // 左腿
                        && leftFootYDelta >= footDist * (bodyHeights.get(i)) && leftFootYDelta < bodyHeights.get(i) * 0.5f
                        // 右腿
                        && rightFootYDelta >= footDist * (bodyHeights.get(i)) && rightFootYDelta < bodyHeights.get(i) * 0.5f
                        // 肩和臀位移的比例在 0.5 至 1.5 之间
                        && shoulderHipRatio >= 0.5f && shoulderHipRatio < 1.5f
                        // 前后两个峰值相隔不足 1 秒
                        && !(peakAfterTime - peakBeforeTime >= 1000)){
                    reps++;
                    // Later candidates in the same scan compare against this time, so further
                    // minima within 1 s use the lower thresholds.
                    lastRepTime = timestamps.get(i);
                    lastRepIndex = i;
                }
            }
        }
        if(reps > 0) {
            // Removes the samples before the last counted minimum. For example, a rep at i = 7
            // drops indices 0 to 6 and that minimum becomes index 0, which the loop never tests,
            // so it is not counted again.
            bodyCenters.subList(0,lastRepIndex).clear();
            shoulderYs.subList(0,lastRepIndex).clear();
            hipYs.subList(0,lastRepIndex).clear();
            leftFootYs.subList(0,lastRepIndex).clear();
            rightFootYs.subList(0,lastRepIndex).clear();
            bodyHeights.subList(0,lastRepIndex).clear();
            timestamps.subList(0,lastRepIndex).clear();
        }
        return reps;
    }
}
