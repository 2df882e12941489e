package com.dalnolin.fitkit.common;

/**
 * Builds a {@link ProtoMessage}. After {@link #build()} the built message stays as it is: a
 * builder that goes on first copies it ({@link #copyOnWrite()}).
 */
public abstract class ProtoBuilder {

  /** The message being built. */
  protected ProtoMessage instance;

  /** Whether {@link #instance} was handed out by {@link #build()}. */
  protected boolean isBuilt;

  protected ProtoBuilder(ProtoMessage defaultInstance) {
    // The builder works on a mutable copy, never on the shared default instance.
    instance = defaultInstance.newMutableInstance();
  }

  /** Replaces {@link #instance} with a copy of it that the builder may change. */
  protected void copyOnWrite() {
    ProtoMessage copy = instance.newMutableInstance();
    ProtoMessage.copyFields(instance, copy);
    instance = copy;
  }

  public ProtoMessage build() {
    // Repeated build() calls return the same instance without freezing it again.
    if (!isBuilt) {
      // Only the lists are frozen; builders keep the scalar fields of a built message unchanged by
      // copying first.
      instance.makeImmutable();
      isBuilt = true;
    }
    return instance;
  }
}
