package com.dalnolin.fitkit.components;

import androidx.annotation.NonNull;

/** A type that a component needs from its container. */
public final class Dependency {

  public final Class<?> type;

  /**
   * Private: instances come only from required(), the one kind of dependency.
   */
  private Dependency(Class<?> type) {
    this.type = type;
  }

  /** The component cannot be created unless the container provides the type. */
  @NonNull
  public static Dependency required(@NonNull Class<?> type) {
    return new Dependency(type);
  }
}
