/*
 * Overlay graphic for one frame's timings and frame rate, drawn as three lines of white text with
 * a black shadow; the values are final and set at construction.
 */
package com.dalnolin.fitkit.graphic;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.dalnolin.fitkit.camera.GraphicOverlay;

/**
 * Draws the frame latency, the detector latency and the frames per second in the top-left corner.
 */
public class PoseInfoGraphic extends GraphicOverlay.Graphic {
    public final long frameLatencyMs;
    public final long detectorLatencyMs;
    public final int framesPerSecond;
    public final Paint textPaint = new Paint();

    public PoseInfoGraphic(GraphicOverlay overlay, long frameLatencyMs, long detectorLatencyMs, int framesPerSecond) {
        super(overlay);
        this.frameLatencyMs = frameLatencyMs;
        this.detectorLatencyMs = detectorLatencyMs;
        this.framesPerSecond = framesPerSecond;
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(60.0f);
        // A shadow of radius 5 with no offset gives a black halo around the white text.
        textPaint.setShadowLayer(5.0f, 0f, 0f, Color.BLACK);
    }

    @Override
    public void draw(Canvas canvas) {
        float x = 30.0f;
        // Lines are spaced 1.5 times the text size: with size 60, the baselines fall at y 90, 180
        // and 270, all at x 30.
        float y = textPaint.getTextSize() * 1.5f;
        canvas.drawText("FPS: " + framesPerSecond, x, y, textPaint);
        canvas.drawText("Frame latency: " + frameLatencyMs + " ms", x, y * 2, textPaint);
        canvas.drawText("Detector latency: " + detectorLatencyMs + " ms", x, y * 3, textPaint);
    }
}
