/*
 * Shared Function that casts its input to Void, hands it to
 * ProcessingImageReader._lambda$getCloseFuture$1 and returns null; INSTANCE is created once at
 * class load.
 */
package com.dalnolin.fitkit.camera;

import androidx.arch.core.util.Function;
import androidx.camera.core.ProcessingImageReader;

public final class ProcessingCloseFunction implements Function
{
    public static final ProcessingCloseFunction INSTANCE;
    
    static {
        INSTANCE = new ProcessingCloseFunction();
    }
    
    @Override
    public final Object apply(final Object result) {
        ProcessingImageReader._lambda$getCloseFuture$1((Void)result);
        return null;
    }
}
