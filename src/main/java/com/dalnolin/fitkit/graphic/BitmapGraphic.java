/*
 * Overlay graphic that paints a frame's bitmap scaled and placed in view coordinates, or nothing
 * when show is false.
 */
package com.dalnolin.fitkit.graphic;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

import com.dalnolin.fitkit.camera.GraphicOverlay;

/**
 * Draws the frame's bitmap under the other graphics, when shown.
 */
public class BitmapGraphic extends GraphicOverlay.Graphic {
    public final Bitmap bitmap;
    public final boolean show;

    public BitmapGraphic(GraphicOverlay overlay, Bitmap bitmap, boolean show) {
        super(overlay);
        this.bitmap = bitmap;
        this.show = show;
    }

    @Override
    public void draw(Canvas canvas) {
        if (!show) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(scale(1.0f), scale(1.0f));
        matrix.postTranslate(translateX(0), translateY(0));
        // preScale puts the mirror first, so each bitmap point has its x negated before the scale
        // and translation are applied.
        if (overlay.isImageFlipped) {
            matrix.preScale(-1.0f, 1.0f);
        }
        canvas.drawBitmap(bitmap, matrix, null);
    }
}
