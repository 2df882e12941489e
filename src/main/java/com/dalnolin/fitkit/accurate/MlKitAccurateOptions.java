/*
 * Options of the accurate pose detector, holding only the detector mode and delegate that
 * DetectorOptions keeps.
 */
package com.dalnolin.fitkit.accurate;

import com.dalnolin.fitkit.posedetection.DetectorOptions;

/**
 * Options of the accurate pose detector.
 */
public class MlKitAccurateOptions extends DetectorOptions {

    public MlKitAccurateOptions(int detectorMode, int delegate) {
        super(detectorMode, delegate);
    }

    /**
     * build passes the builder's inherited detectorMode and delegate to the constructor.
     */
    public static class MlKitAccurateOptionsBuilder extends DetectorOptions.Builder<MlKitAccurateOptionsBuilder> {
        @Override
        public MlKitAccurateOptions build() {
            return new MlKitAccurateOptions(detectorMode, delegate);
        }
    }
}
