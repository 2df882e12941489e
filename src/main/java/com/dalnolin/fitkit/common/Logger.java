package com.dalnolin.fitkit.common;

import android.util.Log;

import androidx.annotation.NonNull;

/** Writes log lines with a fixed prefix, when the logger's own tag is loggable at that level. */
public final class Logger {

  private final String tag;
  private final String prefix;

  public Logger(@NonNull String tag, @NonNull String prefix) {
    this.tag = tag;
    this.prefix = prefix;
  }

  /**
   * Loggability is checked against the logger's own tag, but the line is written under the tag
   * passed in; the two may differ.
   */
  public void error(@NonNull String tag, @NonNull String message) {
    if (Log.isLoggable(this.tag, Log.ERROR)) {
      Log.e(tag, prefix + message);
    }
  }
}
