package com.dalnolin.fitkit.components;

/** Creates a component's instance from what the container provides. */
public interface ComponentFactory<T> {

  /**
   * ComponentRuntime calls this while holding its lock; fetch dependencies with container.get.
   */
  T create(ComponentContainer container);
}
