/*
 * Shared Function that casts its input to a List, hands it to
 * ImageCapture._lambda$issueTakePicture$11 and returns null; INSTANCE is created once at class
 * load.
 */
package com.dalnolin.fitkit.camera;

import androidx.arch.core.util.Function;
import androidx.camera.core.ImageCapture;

import java.util.List;

public final class TakePictureFunction implements Function
{
    public static final TakePictureFunction INSTANCE;
    
    static {
        INSTANCE = new TakePictureFunction();
    }
    
    @Override
    public final Object apply(final Object results) {
        ImageCapture._lambda$issueTakePicture$11((List)results);
        return null;
    }
}
