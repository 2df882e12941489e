/*
 * Immutable width, height and rotation of a frame, copied from a CropOptionsBuilder whose setters
 * chain. Any value left unset in the builder stays 0.
 */
package com.dalnolin.fitkit.camera;

/**
 * Size and rotation of a frame to decode.
 */
public final class CropOptions {
    public final int width;
    public final int height;
    public final int rotationDegrees;

    /**
     * Copies the builder's values, so later changes to the builder leave this instance unchanged.
     */
    public CropOptions(CropOptionsBuilder builder) {
        this.width = builder.width;
        this.height = builder.height;
        this.rotationDegrees = builder.rotationDegrees;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getRotationDegrees() {
        return rotationDegrees;
    }

    public static class CropOptionsBuilder {
        public int width;
        public int height;
        public int rotationDegrees;

        public CropOptionsBuilder setWidth(int width) {
            this.width = width;
            return this;
        }

        public CropOptionsBuilder setHeight(int height) {
            this.height = height;
            return this;
        }

        public CropOptionsBuilder setRotationDegrees(int rotationDegrees) {
            this.rotationDegrees = rotationDegrees;
            return this;
        }

        /**
         * Each call returns a new CropOptions with the builder's current values, so the builder
         * can be reused.
         */
        public CropOptions build() {
            return new CropOptions(this);
        }
    }
}
