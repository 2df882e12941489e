/*
 * Draws one detected pose on the overlay and also decides whether a body stands fully inside a
 * fixed guide box. draw shows the rep count as large text, each landmark as a dot and the bones
 * between them coloured by side. It then draws the guide box, the body's bounding box and each
 * landmark's in-frame likelihood. When showDepth is set, setDepthColor shades dots and bones by
 * depth. It uses the running minZ and maxZ gathered in draw if normalizeDepth is also set, and the
 * canvas width otherwise. isPoseInFrame repeats drawInFrameBox's test without drawing, and
 * MlKitDetector uses it to gate rep counting.
 */
package com.dalnolin.fitkit.pose;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import com.dalnolin.fitkit.camera.GraphicOverlay;
import com.dalnolin.fitkit.math.MathUtils;
import com.dalnolin.fitkit.posedetection.PoseLandmark;
import com.dalnolin.fitkit.util.DisplayUtils;
import com.dalnolin.fitkit.util.GeometryUtils;
import com.dalnolin.fitkit.util.HitTestUtils;
import com.dalnolin.fitkit.vision.Point3D;
import com.google.mlkit.vision.pose.Pose;

import java.util.List;
import java.util.Locale;

public class PoseGraphic extends GraphicOverlay.Graphic
{
    public final boolean normalizeDepth;
    public final Paint boxPaint;
    public final Paint landmarkPaint;
    public final Paint leftPaint;
    /**
     * Running depth range over the landmarks draw has seen; it is updated only when showDepth and
     * normalizeDepth are both set, and setDepthColor reads it.
     */
    public float maxZ;
    public float minZ;
    public final Pose pose;
    public final int repCount;
    public final boolean showDepth;
    public final Paint textPaint;
    public final Paint rightPaint;
    
    public PoseGraphic(final GraphicOverlay graphicOverlay) {
        // Leaves pose null, so only isPoseInFrame, which reads its argument, may be used; draw
        // reads pose.
        this(graphicOverlay, null, false, false, 0);
    }
    
    public PoseGraphic(final GraphicOverlay graphicOverlay, final Pose pose, final boolean showDepth, final boolean normalizeDepth, final int repCount) {
        super(graphicOverlay);
        // Starting at the largest float lets the first z seen replace minZ.
        this.minZ = Float.MAX_VALUE;
        // Float.MIN_VALUE is the smallest positive float, not the most negative one, so maxZ keeps
        // that value while every z seen is zero or below.
        this.maxZ = Float.MIN_VALUE;
        this.pose = pose;
        this.showDepth = showDepth;
        this.normalizeDepth = normalizeDepth;
        this.repCount = repCount;
        this.textPaint = new Paint();
        this.textPaint.setColor(Color.RED);
        this.textPaint.setTextSize(300.0f);
        this.textPaint.setShadowLayer(5.0f, 0.0f, 0.0f, Color.BLACK);
        (this.landmarkPaint = new Paint()).setStrokeWidth(10.0f);
        this.landmarkPaint.setColor(Color.WHITE);
        this.landmarkPaint.setTextSize(30.0f);
        (this.leftPaint = new Paint()).setStrokeWidth(10.0f);
        this.leftPaint.setColor(Color.GREEN);
        (this.rightPaint = new Paint()).setStrokeWidth(10.0f);
        this.rightPaint.setColor(Color.YELLOW);
        (this.boxPaint = new Paint()).setStrokeWidth(10.0f);
        this.boxPaint.setColor(Color.WHITE);
        // Stroke style makes both rectangles in drawInFrameBox outlines rather than filled shapes.
        this.boxPaint.setStyle(Paint.Style.STROKE);
    }
    
    /**
     * Colours the bone by the mean z of its two ends, then draws it between their translated x and
     * y; z affects only the colour. Example: ends at z -10 and 30 shade as z 10.
     */
    public void drawConnection(final Canvas canvas, final PoseLandmark startLandmark, final PoseLandmark endLandmark, final Paint paint) {
        final Point3D start = startLandmark.getPosition3D();
        final Point3D end = endLandmark.getPosition3D();
        this.setDepthColor(paint, canvas, (start.getZ() + end.getZ()) / 2.0f);
        canvas.drawLine(this.translateX(start.getX()), this.translateY(start.getY()), this.translateX(end.getX()), this.translateY(end.getY()), paint);
    }
    
    /**
     * Draws the fixed guide box in green, then the landmarks' bounding box: white if the body
     * passes the same tests as isPoseInFrame, red if not. paint is recoloured in both steps.
     */
    public void drawInFrameBox(final Canvas canvas, final List<PoseLandmark> list, final Paint paint) {
        // The guide box lives in a 480 by 640 space. margin is dpToPx of 32, top is the screen's
        // width-to-height ratio times margin times 0.75, and right and bottom mirror margin and
        // top. Example: margin 64 and ratio 0.5 give top 24, right 416 and bottom 616.
        final float aspectRatio = DisplayUtils.getScreenWidth(this.getApplicationContext().getResources().getDisplayMetrics()) * 1.0f / DisplayUtils.getScreenHeight(this.getApplicationContext().getResources().getDisplayMetrics());
        final float margin = DisplayUtils.dpToPx(32.0f, this.getApplicationContext().getResources().getDisplayMetrics());
        final float top = aspectRatio * margin * 0.75f;
        final float right = 480.0f - margin;
        final float bottom = 640.0f - top;
        paint.setColor(Color.GREEN);
        // Taking the min and max of the translated edges keeps left at or below right, whichever
        // way translateX maps x.
        canvas.drawRect(Math.min((int)this.translateX(margin), (int)this.translateX(right)), this.translateY(top), Math.max((int)this.translateX(margin), (int)this.translateX(right)), this.translateY(bottom), paint);
        final RectF rectF = GeometryUtils.boundingRect(list);
        final float boxWidth = Math.abs(this.translateX(rectF.right) - this.translateX(rectF.left));
        final float boxHeight = Math.abs(this.translateY(rectF.bottom) - this.translateY(rectF.top));
        final float boxArea = boxWidth * boxHeight;
        // With the example box, frameArea is 352 × 592 = 208384, so a body box under about 20838
        // square units fails the size test.
        final float frameArea = Math.abs((right - margin) * (bottom - top));
        boolean inFrame = true;
        if (frameArea / boxArea > 10.0f) {
            inFrame = false;
        }
        if (inFrame) {
            // Reads entries 0 to 32, so list needs at least 33 entries once the size test passes.
            // The ones draw treats as shoulders, hips, knees and foot indices (11, 12, 23 to 26,
            // 31, 32) also need a likelihood of 0.9 or more.
            for (int i = 0; i <= 32; ++i) {
                if (((i == 11 || i == 12 || i == 23 || i == 24 || i == 25 || i == 26 || i == 31 || i == 32) && list.get(i).getInFrameLikelihood() < 0.9) || !HitTestUtils.containsPoint(new PointF(this.translateX(list.get(i).getPosition().x), this.translateY(list.get(i).getPosition().y)), Math.min((int)this.translateX(margin), (int)this.translateX(right)), (int)this.translateY(top), Math.max((int)this.translateX(margin), (int)this.translateX(right)), (int)this.translateY(bottom))) {
                    inFrame = false;
                    break;
                }
            }
        }
        if (inFrame) {
            paint.setColor(Color.WHITE);
        }
        else {
            paint.setColor(Color.RED);
        }
        canvas.drawRect(Math.min((int)this.translateX(rectF.left), (int)this.translateX(rectF.right)), this.translateY(rectF.top), Math.max((int)this.translateX(rectF.left), (int)this.translateX(rectF.right)), this.translateY(rectF.bottom), paint);
    }
    
    /**
     * Leaves paint untouched unless showDepth is set. Otherwise the scaled z is measured against a
     * range. With normalizeDepth, that range is the scaled minZ and maxZ, held at least 0.001 from
     * zero so neither divisor is zero; without it, the range is minus and plus the canvas width.
     * Negative z fades from white to red, and zero and positive z from white to blue, with depth
     * clamped to 0..255.
     */
    public final void setDepthColor(final Paint paint, final Canvas canvas, float zValue) {
        if (!this.showDepth) {
            return;
        }
        float min;
        float max;
        if (this.normalizeDepth) {
            min = Math.min(-0.001f, this.scale(this.minZ));
            max = Math.max(0.001f, this.scale(this.maxZ));
        }
        else {
            min = canvas.getWidth() * -1.0f;
            max = canvas.getWidth() * 1.0f;
        }
        zValue = this.scale(zValue);
        if (zValue < 0.0f) {
            // Example: canvas 1080 wide, not normalized, scaled z -540 gives (int)(-540 / -1080 ×
            // 255) = 127, so ARGB 255, 255, 128, 128.
            final int depth = MathUtils.clamp((int)(zValue / min * 255.0f), 0, 255);
            paint.setARGB(255, 255, 255 - depth, 255 - depth);
        }
        else {
            final int depth = MathUtils.clamp((int)(zValue / max * 255.0f), 0, 255);
            // A scaled z of 540 gives 128, 128, 255 in the same way; z at or past 1080 clamps to
            // 255, giving pure blue, and a scaled z of 0 stays white.
            paint.setARGB(255, 255 - depth, 255 - depth, 255);
        }
    }
    
    @Override
    public void draw(final Canvas canvas) {
        final List<PoseLandmark> allPoseLandmarks = this.pose.getAllPoseLandmarks();
        // An empty landmark list draws nothing, not even the rep count.
        if (allPoseLandmarks.isEmpty()) {
            return;
        }
        // The rep count sits at x 150, 450 units above the canvas bottom, in canvas pixels rather
        // than translated coordinates.
        final float textY = canvas.getHeight() - 450.0f;
        canvas.drawText(String.valueOf(this.repCount), 150.0f, textY, this.textPaint);
        for (final PoseLandmark poseLandmark : allPoseLandmarks) {
            // Each dot is shaded before its own z joins minZ and maxZ. On the first draw, early
            // dots therefore use a range built from earlier landmarks only, while bones drawn
            // after the loop use the whole range.
            this.drawLandmark(canvas, poseLandmark, this.landmarkPaint);
            if (this.showDepth && this.normalizeDepth) {
                this.minZ = Math.min(this.minZ, poseLandmark.getPosition3D().getZ());
                this.maxZ = Math.max(this.maxZ, poseLandmark.getPosition3D().getZ());
            }
        }
        final PoseLandmark nose = this.pose.getPoseLandmark(0);
        final PoseLandmark leftEyeInner = this.pose.getPoseLandmark(1);
        final PoseLandmark leftEye = this.pose.getPoseLandmark(2);
        final PoseLandmark leftEyeOuter = this.pose.getPoseLandmark(3);
        final PoseLandmark rightEyeInner = this.pose.getPoseLandmark(4);
        final PoseLandmark rightEye = this.pose.getPoseLandmark(5);
        final PoseLandmark rightEyeOuter = this.pose.getPoseLandmark(6);
        final PoseLandmark leftEar = this.pose.getPoseLandmark(7);
        final PoseLandmark rightEar = this.pose.getPoseLandmark(8);
        final PoseLandmark leftMouth = this.pose.getPoseLandmark(9);
        final PoseLandmark rightMouth = this.pose.getPoseLandmark(10);
        final PoseLandmark leftShoulder = this.pose.getPoseLandmark(11);
        final PoseLandmark rightShoulder = this.pose.getPoseLandmark(12);
        final PoseLandmark leftElbow = this.pose.getPoseLandmark(13);
        final PoseLandmark rightElbow = this.pose.getPoseLandmark(14);
        final PoseLandmark leftWrist = this.pose.getPoseLandmark(15);
        final PoseLandmark rightWrist = this.pose.getPoseLandmark(16);
        final PoseLandmark leftHip = this.pose.getPoseLandmark(23);
        final PoseLandmark rightHip = this.pose.getPoseLandmark(24);
        final PoseLandmark leftKnee = this.pose.getPoseLandmark(25);
        final PoseLandmark rightKnee = this.pose.getPoseLandmark(26);
        final PoseLandmark leftAnkle = this.pose.getPoseLandmark(27);
        final PoseLandmark rightAnkle = this.pose.getPoseLandmark(28);
        final PoseLandmark leftPinky = this.pose.getPoseLandmark(17);
        final PoseLandmark rightPinky = this.pose.getPoseLandmark(18);
        final PoseLandmark leftIndex = this.pose.getPoseLandmark(19);
        final PoseLandmark rightIndex = this.pose.getPoseLandmark(20);
        final PoseLandmark leftThumb = this.pose.getPoseLandmark(21);
        final PoseLandmark rightThumb = this.pose.getPoseLandmark(22);
        final PoseLandmark leftHeel = this.pose.getPoseLandmark(29);
        final PoseLandmark rightHeel = this.pose.getPoseLandmark(30);
        final PoseLandmark leftFootIndex = this.pose.getPoseLandmark(31);
        final PoseLandmark rightFootIndex = this.pose.getPoseLandmark(32);
        // Face lines and the shoulder and hip crossbars use landmarkPaint, left limbs use
        // leftPaint (green) and right limbs rightPaint (yellow); when showDepth is set,
        // setDepthColor overwrites these colours with depth shades.
        this.drawConnection(canvas, nose, leftEyeInner, this.landmarkPaint);
        this.drawConnection(canvas, leftEyeInner, leftEye, this.landmarkPaint);
        this.drawConnection(canvas, leftEye, leftEyeOuter, this.landmarkPaint);
        this.drawConnection(canvas, leftEyeOuter, leftEar, this.landmarkPaint);
        this.drawConnection(canvas, nose, rightEyeInner, this.landmarkPaint);
        this.drawConnection(canvas, rightEyeInner, rightEye, this.landmarkPaint);
        this.drawConnection(canvas, rightEye, rightEyeOuter, this.landmarkPaint);
        this.drawConnection(canvas, rightEyeOuter, rightEar, this.landmarkPaint);
        this.drawConnection(canvas, leftMouth, rightMouth, this.landmarkPaint);
        this.drawConnection(canvas, leftShoulder, rightShoulder, this.landmarkPaint);
        this.drawConnection(canvas, leftHip, rightHip, this.landmarkPaint);
        this.drawConnection(canvas, leftShoulder, leftElbow, this.leftPaint);
        this.drawConnection(canvas, leftElbow, leftWrist, this.leftPaint);
        this.drawConnection(canvas, leftShoulder, leftHip, this.leftPaint);
        this.drawConnection(canvas, leftHip, leftKnee, this.leftPaint);
        this.drawConnection(canvas, leftKnee, leftAnkle, this.leftPaint);
        this.drawConnection(canvas, leftWrist, leftThumb, this.leftPaint);
        this.drawConnection(canvas, leftWrist, leftPinky, this.leftPaint);
        this.drawConnection(canvas, leftWrist, leftIndex, this.leftPaint);
        this.drawConnection(canvas, leftIndex, leftPinky, this.leftPaint);
        this.drawConnection(canvas, leftAnkle, leftHeel, this.leftPaint);
        this.drawConnection(canvas, leftHeel, leftFootIndex, this.leftPaint);
        this.drawConnection(canvas, rightShoulder, rightElbow, this.rightPaint);
        this.drawConnection(canvas, rightElbow, rightWrist, this.rightPaint);
        this.drawConnection(canvas, rightShoulder, rightHip, this.rightPaint);
        this.drawConnection(canvas, rightHip, rightKnee, this.rightPaint);
        this.drawConnection(canvas, rightKnee, rightAnkle, this.rightPaint);
        this.drawConnection(canvas, rightWrist, rightThumb, this.rightPaint);
        this.drawConnection(canvas, rightWrist, rightPinky, this.rightPaint);
        this.drawConnection(canvas, rightWrist, rightIndex, this.rightPaint);
        this.drawConnection(canvas, rightIndex, rightPinky, this.rightPaint);
        this.drawConnection(canvas, rightAnkle, rightHeel, this.rightPaint);
        this.drawConnection(canvas, rightHeel, rightFootIndex, this.rightPaint);
        // Drawn after the skeleton, so both boxes appear on top of it.
        this.drawInFrameBox(canvas, allPoseLandmarks, this.boxPaint);
        for (final PoseLandmark poseLandmark : allPoseLandmarks) {
            // Two decimals in US locale keep the decimal mark a dot; the text takes whatever
            // colour landmarkPaint was last given.
            canvas.drawText(String.format(Locale.US, "%.2f", poseLandmark.getInFrameLikelihood()), this.translateX(poseLandmark.getPosition().x), this.translateY(poseLandmark.getPosition().y), this.landmarkPaint);
        }
    }
    
    /**
     * Draws a dot of radius 8 at the translated position, coloured by this landmark's own z.
     */
    public void drawLandmark(final Canvas canvas, final PoseLandmark poseLandmark, final Paint paint) {
        final Point3D point = poseLandmark.getPosition3D();
        this.setDepthColor(paint, canvas, point.getZ());
        canvas.drawCircle(this.translateX(point.getX()), this.translateY(point.getY()), 8.0f, paint);
    }
    
    /**
     * Shares drawInFrameBox's geometry and tests but draws nothing; keep both in step when
     * changing either. Returns false at once for an empty list, and a non-empty list that passes
     * the size test must hold at least 33 entries.
     */
    public boolean isPoseInFrame(final List<PoseLandmark> list) {
        if (list.isEmpty()) {
            return false;
        }
        final float aspectRatio = DisplayUtils.getScreenWidth(this.getApplicationContext().getResources().getDisplayMetrics()) * 1.0f / DisplayUtils.getScreenHeight(this.getApplicationContext().getResources().getDisplayMetrics());
        final float margin = DisplayUtils.dpToPx(32.0f, this.getApplicationContext().getResources().getDisplayMetrics());
        final float top = aspectRatio * margin * 0.75f;
        final float right = 480.0f - margin;
        final float bottom = 640.0f - top;
        final RectF rectF = GeometryUtils.boundingRect(list);
        final float boxWidth = Math.abs(this.translateX(rectF.right) - this.translateX(rectF.left));
        final float boxHeight = Math.abs(this.translateY(rectF.bottom) - this.translateY(rectF.top));
        // With a positive frame area, a zero-area body box, such as all landmarks on one line,
        // makes the ratio infinite, so the size test fails.
        final float boxArea = boxWidth * boxHeight;
        boolean inFrame = true;
        // A body much smaller than the frame box does not count as in frame
        if (Math.abs((right - margin) * (bottom - top)) / boxArea > 10.0f) {
            inFrame = false;
        }
        if (inFrame) {
            // Key landmarks need a likelihood of at least 0.9 and every landmark must lie inside the frame box
            for (int i = 0; i <= 32; ++i) {
                if (((i == 11 || i == 12 || i == 23 || i == 24 || i == 25 || i == 26 || i == 31 || i == 32) && list.get(i).getInFrameLikelihood() < 0.9) || !HitTestUtils.containsPoint(new PointF(this.translateX(list.get(i).getPosition().x), this.translateY(list.get(i).getPosition().y)), Math.min((int)this.translateX(margin), (int)this.translateX(right)), (int)this.translateY(top), Math.max((int)this.translateX(margin), (int)this.translateX(right)), (int)this.translateY(bottom))) {
                    // Returns at the first failing landmark rather than checking the rest.
                    return false;
                }
            }
        }
        return inFrame;
    }
}
