package com.dalnolin.fitkit.movenet;

/**
 * The 17 body parts MoveNet outputs, in the model's order.
 */
public enum BodyPart {
    NOSE,
    LEFT_EYE,
    RIGHT_EYE,
    LEFT_EAR,
    RIGHT_EAR,
    LEFT_SHOULDER,
    RIGHT_SHOULDER,
    LEFT_ELBOW,
    RIGHT_ELBOW,
    LEFT_WRIST,
    RIGHT_WRIST,
    LEFT_HIP,
    RIGHT_HIP,
    LEFT_KNEE,
    RIGHT_KNEE,
    LEFT_ANKLE,
    RIGHT_ANKLE;

    /** The part's position in the model output. */
    public int getIndex() {
        // Reordering the constants changes every index and breaks the mapping to the model output.
        return ordinal();
    }

    public static BodyPart fromIndex(int index) {
        // Throws ArrayIndexOutOfBoundsException outside 0..16.
        return values()[index];
    }
}
