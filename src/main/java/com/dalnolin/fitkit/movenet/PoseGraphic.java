/*
 * Overlay graphic for one frame's MoveNet result. It draws the rep count once, then, for each
 * person, the bones listed in BONES and the joints. Bones and joints can each be switched off.
 * Keypoint positions are mapped to view coordinates through translateX and translateY.
 */
package com.dalnolin.fitkit.movenet;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;

import com.dalnolin.fitkit.camera.GraphicOverlay;
import com.dalnolin.fitkit.detector.movenet.Person;

import java.util.List;

/**
 * Draws MoveNet's persons: their joints, the bones between them and the rep count. Parts scored
 * below MIN_SCORE are not drawn.
 */
public class PoseGraphic extends GraphicOverlay.Graphic {
    /**
     * A joint scored below this is skipped, and a bone needs both of its ends at or above it; for
     * example, ends scored 0.5 and 0.19 draw no line.
     */
    public static final float MIN_SCORE = 0.2f;
    /** The pairs of parts a bone joins. */
    public static final BodyPart[][] BONES = {
            {BodyPart.NOSE, BodyPart.LEFT_EYE}, {BodyPart.NOSE, BodyPart.RIGHT_EYE},
            {BodyPart.LEFT_EYE, BodyPart.LEFT_EAR}, {BodyPart.RIGHT_EYE, BodyPart.RIGHT_EAR},
            {BodyPart.NOSE, BodyPart.LEFT_SHOULDER}, {BodyPart.NOSE, BodyPart.RIGHT_SHOULDER},
            {BodyPart.LEFT_SHOULDER, BodyPart.LEFT_ELBOW}, {BodyPart.LEFT_ELBOW, BodyPart.LEFT_WRIST},
            {BodyPart.RIGHT_SHOULDER, BodyPart.RIGHT_ELBOW}, {BodyPart.RIGHT_ELBOW, BodyPart.RIGHT_WRIST},
            {BodyPart.LEFT_SHOULDER, BodyPart.RIGHT_SHOULDER}, {BodyPart.LEFT_SHOULDER, BodyPart.LEFT_HIP},
            {BodyPart.RIGHT_SHOULDER, BodyPart.RIGHT_HIP}, {BodyPart.LEFT_HIP, BodyPart.RIGHT_HIP},
            {BodyPart.LEFT_HIP, BodyPart.LEFT_KNEE}, {BodyPart.LEFT_KNEE, BodyPart.LEFT_ANKLE},
            {BodyPart.RIGHT_HIP, BodyPart.RIGHT_KNEE}, {BodyPart.RIGHT_KNEE, BodyPart.RIGHT_ANKLE}
    };

    /**
     * Bones look up parts by BodyPart index, so each person's keypoint list must be in BodyPart
     * order and hold every part a bone names.
     */
    public final List<Person> persons;
    public final boolean showJoints;
    public final boolean showBones;
    public final int count;
    public final Paint jointPaint = new Paint();
    public final Paint bonePaint = new Paint();
    public final Paint textPaint = new Paint();

    public PoseGraphic(GraphicOverlay overlay, List<Person> persons, boolean showJoints, boolean showBones, int count) {
        super(overlay);
        this.persons = persons;
        this.showJoints = showJoints;
        this.showBones = showBones;
        this.count = count;
        // White joints, green bones, red count text with a black shadow.
        jointPaint.setColor(Color.WHITE);
        bonePaint.setColor(Color.GREEN);
        // The stroke width, text size and joint radius are canvas pixels and are not scaled with
        // the image.
        bonePaint.setStrokeWidth(10.0f);
        textPaint.setColor(Color.RED);
        textPaint.setTextSize(300.0f);
        textPaint.setShadowLayer(5.0f, 0.0f, 0.0f, Color.BLACK);
    }

    @Override
    public void draw(Canvas canvas) {
        // With no person nothing is drawn, not even the count.
        if (persons.isEmpty()) return;
        // The count is drawn at x 150 with its baseline 450 above the bottom edge; on a canvas
        // 1920 high, that baseline is at y 1470. It is drawn first, so bones and joints paint over
        // it.
        canvas.drawText(String.valueOf(count), 150.0f, canvas.getHeight() - 450.0f, textPaint);
        for (Person person : persons) {
            List<KeyPoint> keyPoints = person.getAllPoseLandmarks();
            // Bones are drawn before joints, so the joint circles sit on top of the line ends.
            if (showBones) {
                for (BodyPart[] bone : BONES) {
                    KeyPoint start = keyPoints.get(bone[0].getIndex());
                    KeyPoint end = keyPoints.get(bone[1].getIndex());
                    if (start.getScore() < MIN_SCORE || end.getScore() < MIN_SCORE) continue;
                    canvas.drawLine(translateX(start.getPosition().x), translateY(start.getPosition().y),
                            translateX(end.getPosition().x), translateY(end.getPosition().y), bonePaint);
                }
            }
            if (showJoints) {
                for (KeyPoint keyPoint : keyPoints) {
                    if (keyPoint.getScore() < MIN_SCORE) continue;
                    PointF position = keyPoint.getPosition();
                    // Only the centre is mapped to view coordinates; the radius stays 8 whatever
                    // the overlay's scale.
                    canvas.drawCircle(translateX(position.x), translateY(position.y), 8.0f, jointPaint);
                }
            }
        }
    }
}
