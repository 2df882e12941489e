/*
 * Wraps a single Cleaner in a holder object and adds no behaviour.
 */
package com.dalnolin.fitkit.task;

import androidx.annotation.NonNull;

public class CleanerHolder {

  public final Cleaner cleaner;

  public CleanerHolder(@NonNull Cleaner cleaner) {
    this.cleaner = cleaner;
  }
}
