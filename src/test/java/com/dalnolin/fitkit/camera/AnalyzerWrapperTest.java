/*
 * Checks that AnalyzerWrapper hands each frame to the analyzer it wraps and keeps the interface
 * defaults: no target resolution and coordinate system 0. The frame is a minimal 2 by 2 stub that
 * carries no image and whose close does nothing.
 */
package com.dalnolin.fitkit.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class AnalyzerWrapperTest {

    @Test
    public void runsItsAnalyzerAndKeepsTheDefaults() {
        List<ImageProxy> seen = new ArrayList<>();
        AnalyzerWrapper wrapper = new AnalyzerWrapper(seen::add);
        ImageProxy frame = new ImageProxy() {
            public int getWidth() { return 2; }
            public int getHeight() { return 2; }
            public androidx.camera.core.ImageInfo getImageInfo() { return () -> 0; }
            public android.media.Image getImage() { return null; }
            public void close() { }
        };

        // The same frame instance has to reach the wrapped analyzer.
        wrapper.analyze(frame);

        assertEquals(List.of(frame), seen);
        assertNull(wrapper.getDefaultTargetResolution());
        assertEquals(0, wrapper.getTargetCoordinateSystem());
    }
}
