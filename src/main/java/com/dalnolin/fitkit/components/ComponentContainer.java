package com.dalnolin.fitkit.components;

import androidx.annotation.NonNull;

/** Provides instances by type. */
public interface ComponentContainer {

  <T> T get(@NonNull Class<T> type);
}
