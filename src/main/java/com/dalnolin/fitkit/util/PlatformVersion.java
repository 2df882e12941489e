package com.dalnolin.fitkit.util;

import android.os.Build;

/** Checks of the Android version the code runs on. */
public final class PlatformVersion {

  private PlatformVersion() {
  }

  /**
   * True on Android 5.0 (API 21) and later.
   */
  public static boolean isAtLeastLollipop() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
  }
}
