package com.dalnolin.fitkit.posedetection;

/**
 * Options of an ML Kit pose detector: the detector mode (1 stream, 2 single image) and the
 * delegate (0 CPU, 2 GPU).
 */
public abstract class DetectorOptions {
    public final int detectorMode;
    public final int delegate;

    /**
     * Values are stored as given; nothing here checks them against the known modes or delegates.
     */
    public DetectorOptions(int detectorMode, int delegate) {
        this.detectorMode = detectorMode;
        this.delegate = delegate;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{detectorMode=" + detectorMode + ", delegate=" + delegate + '}';
    }

    /** Setters return the concrete builder so calls can be chained. */
    @SuppressWarnings("unchecked")
    public abstract static class Builder<B extends Builder<B>> {
        /**
         * Fields that are never set stay 0.
         */
        public int detectorMode;
        public int delegate;

        public B setDetectorMode(int detectorMode) {
            this.detectorMode = detectorMode;
            // The unchecked cast holds as long as each subclass passes itself as B.
            return (B) this;
        }

        public B setDelegate(int delegate) {
            this.delegate = delegate;
            return (B) this;
        }

        public abstract DetectorOptions build();
    }
}
