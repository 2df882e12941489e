package com.dalnolin.fitkit.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A view that draws graphics over the camera image. Graphics give their positions in the frame's
 * coordinates; the overlay scales them to fill the view (centre crop) and mirrors them for a front
 * camera.
 */
public class GraphicOverlay extends View {
    /**
     * Guards the graphics list and the frame size and flip flag; onDraw holds it for the whole
     * draw, so add() and clear() from other threads wait for a draw in progress.
     */
    public final Object lock = new Object();
    public final List<Graphic> graphics = new ArrayList<>();
    public int imageWidth;
    public int imageHeight;
    public boolean isImageFlipped;
    public float scaleFactor = 1.0f;
    public float postScaleWidthOffset;
    public float postScaleHeightOffset;

    public GraphicOverlay(Context context) {
        super(context);
    }

    public GraphicOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Base class for a graphic drawn on the overlay.
     */
    public abstract static class Graphic {
        public final GraphicOverlay overlay;

        public Graphic(GraphicOverlay overlay) {
            this.overlay = overlay;
        }

        public abstract void draw(Canvas canvas);

        /** Scales a frame length to the view. */
        public float scale(float imagePixel) {
            // No offset is applied, so this suits lengths such as radii, not positions.
            return imagePixel * overlay.scaleFactor;
        }

        public Context getApplicationContext() {
            return overlay.getContext().getApplicationContext();
        }

        /** Maps a frame x to the view, mirrored for a flipped (front camera) frame. */
        public float translateX(float x) {
            if (overlay.isImageFlipped) {
                // Mirrored around the view's width: with width 1080, offset 0 and scale 1, x = 100
                // maps to 980.
                return overlay.getWidth() - (scale(x) - overlay.postScaleWidthOffset);
            }
            return scale(x) - overlay.postScaleWidthOffset;
        }

        public float translateY(float y) {
            // Never mirrored; only the horizontal axis flips for a front camera.
            return scale(y) - overlay.postScaleHeightOffset;
        }
    }

    public void clear() {
        synchronized (lock) {
            graphics.clear();
        }
        // postInvalidate() may be called from any thread; add() does not redraw, so added graphics
        // show at the next invalidation.
        postInvalidate();
    }

    public void add(Graphic graphic) {
        synchronized (lock) {
            graphics.add(graphic);
        }
    }

    /**
     * Sets the size of the frames the graphics' coordinates refer to, and whether they are
     * mirrored.
     */
    public void setImageSourceInfo(int imageWidth, int imageHeight, boolean isFlipped) {
        synchronized (lock) {
            this.imageWidth = imageWidth;
            this.imageHeight = imageHeight;
            this.isImageFlipped = isFlipped;
        }
        updateTransformation();
        postInvalidate();
    }

    public void updateTransformation() {
        // Until the view is laid out and a frame size set, the previous scale (1.0 at first) and
        // offsets stay; onSizeChanged tries again once the view has a size.
        if (getWidth() <= 0 || getHeight() <= 0 || imageWidth <= 0 || imageHeight <= 0) {
            return;
        }
        float viewAspectRatio = (float) getWidth() / getHeight();
        float imageAspectRatio = (float) imageWidth / imageHeight;
        // Reset both so only the cropped axis carries an offset.
        postScaleWidthOffset = 0;
        postScaleHeightOffset = 0;
        if (viewAspectRatio > imageAspectRatio) {
            // The frame is taller than the view: fit the width and crop top and bottom.
            scaleFactor = (float) getWidth() / imageWidth;
            // Example: view 640x480 (1.33), frame 480x640 (0.75): scale 640 / 480 = 1.33, and (640
            // / 0.75 - 480) / 2 = 186.67 view pixels are cut from the top.
            postScaleHeightOffset = ((float) getWidth() / imageAspectRatio - getHeight()) / 2;
        } else {
            // The frame is as wide as the view or wider: fit the height and crop left and right.
            // Example: view 1080x1920, frame 480x640: scale 1920 / 640 = 3, offset (1920 * 0.75 -
            // 1080) / 2 = 180.
            scaleFactor = (float) getHeight() / imageHeight;
            postScaleWidthOffset = ((float) getHeight() * imageAspectRatio - getWidth()) / 2;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Scale and offsets depend on the view size, so they are computed again on every resize.
        updateTransformation();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        synchronized (lock) {
            for (Graphic graphic : graphics) {
                graphic.draw(canvas);
            }
        }
    }
}
