package com.dalnolin.fitkit.concurrent;

/** Called on the serial queue after each release of a task runner's resources. */
public final class ReleaseHook {

  /**
   * Private: the class holds only the static hook and has no instances.
   */
  private ReleaseHook() {
  }

  public static void onRelease() {
    // Nothing in this library has work to add after a release.
  }
}
