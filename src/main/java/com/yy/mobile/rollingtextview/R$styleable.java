/*
 * Gives each RollingTextView attribute a name for its index in the RollingTextView id array, so
 * values read in that array's order can be found by name.
 */
package com.yy.mobile.rollingtextview;

public final class R$styleable {
    public static final int RollingTextView_android_gravity = 0x00000004;
    public static final int RollingTextView_android_shadowColor = 0x00000006;
    public static final int RollingTextView_android_shadowDx = 0x00000007;
    public static final int RollingTextView_android_shadowDy = 0x00000008;
    public static final int RollingTextView_android_shadowRadius = 0x00000009;
    public static final int RollingTextView_android_text = 0x00000005;
    public static final int RollingTextView_android_textAppearance = 0x00000000;
    public static final int RollingTextView_android_textColor = 0x00000003;
    public static final int RollingTextView_android_textSize = 0x00000001;
    public static final int RollingTextView_android_textStyle = 0x00000002;
    /**
     * Index 10 is the array's last slot, whose entry equals R$attr.duration.
     */
    public static final int RollingTextView_duration = 0x0000000a;
    /**
     * Each index constant above must match its position here; RollingTextView_textSize is 1, the
     * second entry.
     */
    public static final int[] RollingTextView = { 16842804, 16842901, 16842903, 16842904, 16842927, 16843087, 16843105, 16843106, 16843107, 16843108, 2130968958 };

    private R$styleable() {
    }
}
