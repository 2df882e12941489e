package com.dalnolin.fitkit.analysis;

/**
 * The farthest distances of shoulders and hips from the torso centre: over all four points, and
 * over the ones scored as visible.
 */
public class BodyExtent {
    public final float allDy;
    public final float allDx;
    public final float visibleDy;
    public final float visibleDx;

    /**
     * The vertical distance comes before the horizontal one in both pairs; swapped arguments still
     * compile.
     */
    public BodyExtent(float allDy, float allDx, float visibleDy, float visibleDx) {
        this.allDy = allDy;
        this.allDx = allDx;
        this.visibleDy = visibleDy;
        this.visibleDx = visibleDx;
    }

    public float getAllDy() {
        return allDy;
    }

    public float getAllDx() {
        return allDx;
    }

    public float getVisibleDy() {
        return visibleDy;
    }

    public float getVisibleDx() {
        return visibleDx;
    }
}
