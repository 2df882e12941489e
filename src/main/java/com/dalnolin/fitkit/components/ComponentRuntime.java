/*
 * Holds instances registered directly and components whose factories make instances on demand, all
 * guarded by the runtime's own lock. get looks in the instances first, then in the components; a
 * factory runs only after every required type is found registered, and its result is stored among
 * the instances so later lookups reuse it.
 */
package com.dalnolin.fitkit.components;

import androidx.annotation.GuardedBy;
import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

/**
 * A container of given instances and components. A component's factory runs on its first lookup,
 * once its required dependencies are provided; the instance it creates is kept.
 */
public final class ComponentRuntime implements ComponentContainer {

  @GuardedBy("this")
  private final Map<Class<?>, Object> instances = new HashMap<>();
  @GuardedBy("this")
  private final Map<Class<?>, Component<?>> components = new HashMap<>();

  @NonNull
  public synchronized <T> ComponentRuntime addInstance(
      @NonNull Class<T> type, @NonNull T instance) {
    // Replaces any earlier instance of the type, including one a factory already made.
    instances.put(type, instance);
    return this;
  }

  @NonNull
  public synchronized ComponentRuntime addComponent(@NonNull Component<?> component) {
    components.put(component.type, component);
    return this;
  }

  @Override
  public synchronized <T> T get(@NonNull Class<T> type) {
    Object instance = instances.get(type);
    if (instance == null) {
      Component<?> component = components.get(type);
      if (component == null) {
        throw new IllegalArgumentException("Nothing provides " + type.getName());
      }
      for (Dependency dependency : component.dependencies) {
        // Checks only that something is registered for each required type; the factory creates
        // that dependency, if needed, when it calls get.
        if (!instances.containsKey(dependency.type) && !components.containsKey(dependency.type)) {
          throw new IllegalStateException(
              type.getName() + " requires " + dependency.type.getName() + ", which is not provided");
        }
      }
      // Factories may call get on this runtime for their dependencies; the lock is reentrant, so
      // the same thread can enter it again.
      instance = component.factory.create(this);
      instances.put(type, instance);
    }
    // The cast checks the stored object, so a factory result of another type throws
    // ClassCastException here.
    return type.cast(instance);
  }
}
