/*
 * Options of the fast detector, holding its detector mode and delegate and built through the
 * shared chained builder.
 */
package com.dalnolin.fitkit.fast;

import com.dalnolin.fitkit.posedetection.DetectorOptions;

/**
 * Options of the fast (base model) pose detector.
 */
public class MlKitFastOptions extends DetectorOptions {

    public MlKitFastOptions(int detectorMode, int delegate) {
        super(detectorMode, delegate);
    }

    public static class MlKitFastOptionsBuilder extends DetectorOptions.Builder<MlKitFastOptionsBuilder> {
        @Override
        public MlKitFastOptions build() {
            // Copies the builder's fields as they stand; any that were never set stay 0.
            return new MlKitFastOptions(detectorMode, delegate);
        }
    }
}
