package com.dalnolin.fitkit.image;

import android.graphics.Bitmap;

/**
 * A decoded frame, upright, as the ML Kit detector takes it.
 */
public class MlImage {
    public final Bitmap bitmap;
    /**
     * The bitmap is not rotated in this class; rotation is passed on as given.
     */
    public final int rotation;

    public MlImage(Bitmap bitmap, int rotation) {
        this.bitmap = bitmap;
        this.rotation = rotation;
    }
}
