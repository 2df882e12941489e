/*
 * Holds the resource id of the custom duration attribute as a constant.
 */
package com.yy.mobile.rollingtextview;

public final class R$attr {
    public static final int duration = 2130968958;

    private R$attr() {
    }
}
