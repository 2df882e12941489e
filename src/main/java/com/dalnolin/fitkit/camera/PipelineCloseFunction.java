/*
 * Shared Function that casts its input to a List, passes it to
 * CaptureProcessorPipeline._lambda$getCloseFuture$3 and returns null; INSTANCE is created once
 * when the class loads.
 */
package com.dalnolin.fitkit.camera;

import androidx.arch.core.util.Function;
import androidx.camera.core.CaptureProcessorPipeline;

import java.util.List;

public final class PipelineCloseFunction implements Function
{
    public static final PipelineCloseFunction INSTANCE;
    
    static {
        INSTANCE = new PipelineCloseFunction();
    }
    
    @Override
    public final Object apply(final Object results) {
        CaptureProcessorPipeline._lambda$getCloseFuture$3((List)results);
        return null;
    }
}
