package com.dalnolin.fitkit.components;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Describes how a container creates an instance of a type: the dependencies it needs and the
 * factory that creates it.
 *
 * @param <T> the type the component provides
 */
public final class Component<T> {

  public final Class<T> type;
  public final List<Dependency> dependencies;
  public final ComponentFactory<T> factory;

  private Component(Class<T> type, List<Dependency> dependencies, ComponentFactory<T> factory) {
    this.type = type;
    this.dependencies = dependencies;
    this.factory = factory;
  }

  @NonNull
  public static <T> Builder<T> builder(@NonNull Class<T> type) {
    return new Builder<>(type);
  }

  /** Collects a component's dependencies and factory. */
  public static final class Builder<T> {

    private final Class<T> type;
    private final List<Dependency> dependencies = new ArrayList<>();
    private ComponentFactory<T> factory;

    /**
     * Instances come only from Component.builder(); this constructor is private.
     */
    private Builder(Class<T> type) {
      this.type = type;
    }

    @NonNull
    public Builder<T> add(@NonNull Dependency dependency) {
      // Order is kept and duplicates are not removed.
      dependencies.add(dependency);
      return this;
    }

    @NonNull
    public Builder<T> factory(@NonNull ComponentFactory<T> factory) {
      this.factory = factory;
      return this;
    }

    @NonNull
    public Component<T> build() {
      // The copy is unmodifiable, so adding to the builder after build() leaves this component
      // unchanged. A factory never set stays null; build() does not check it.
      return new Component<>(type, Collections.unmodifiableList(new ArrayList<>(dependencies)),
          factory);
    }
  }
}
