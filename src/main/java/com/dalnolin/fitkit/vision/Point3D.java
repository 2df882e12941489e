package com.dalnolin.fitkit.vision;

/**
 * A landmark's position: x and y in image pixels, z its depth.
 */
public class Point3D {

    /**
     * Fixed at construction and taken as given, with no range check on any axis.
     */
    private final float x;
    private final float y;
    private final float z;

    public Point3D(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getZ() {
        return z;
    }
}
