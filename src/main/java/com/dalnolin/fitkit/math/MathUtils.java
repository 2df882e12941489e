package com.dalnolin.fitkit.math;

public class MathUtils {

    /**
     * Returns value limited to the range min..max.
     */
    public static int clamp(int value, int min, int max) {
        // clamp(15, 0, 10) is 10 and clamp(-3, 0, 10) is 0; if min > max, min wins.
        return Math.max(min, Math.min(max, value));
    }
}
