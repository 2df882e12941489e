package com.dalnolin.fitkit.util;

import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * Utility class for display-related operations
 *
 */
public class DisplayUtils {

    /**
     * Converts density-independent pixels (dp) to pixels (px)
     *
     * @param dp The value in density-independent pixels
     * @param displayMetrics Display metrics from the current device
     * @return The equivalent value in pixels
     */
    public static float dpToPx(float dp, DisplayMetrics displayMetrics) {
        // Use TypedValue to consistently convert dp to px
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
    }

    /**
     * Gets the screen height in pixels
     *
     * @param displayMetrics Display metrics from the current device
     * @return The screen height in pixels
     */
    public static int getScreenHeight(DisplayMetrics displayMetrics) {
        // Returns the metrics as given, without querying the display. What area this covers
        // depends on how the caller obtained them.
        return displayMetrics.heightPixels;
    }

    /**
     * Gets the screen width in pixels
     *
     * @param displayMetrics Display metrics from the current device
     * @return The screen width in pixels
     */
    public static int getScreenWidth(DisplayMetrics displayMetrics) {
        // Like the height, this follows the orientation the metrics were captured in.
        return displayMetrics.widthPixels;
    }
}
