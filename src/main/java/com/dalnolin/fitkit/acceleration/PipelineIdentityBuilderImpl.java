/*
 * Collects the four strings of a pipeline identity and builds a PipelineId from them. The setters
 * only store values. build checks all four at once and fails naming every one still unset, so the
 * order of setter calls does not matter.
 */
package com.dalnolin.fitkit.acceleration;

import androidx.annotation.NonNull;

/**
 * Builder of {@link PipelineId}; every property must be set before {@link #build()}.
 */
final class PipelineIdentityBuilderImpl extends PipelineIdentity.PipelineIdentityBuilder {
  private String namespace;
  private String name;
  private String clientLibraryName;
  private String clientLibraryVersion;

  @NonNull
  @Override
  public PipelineIdentity build() {
    // Each unset property is appended after a space: missing namespace and clientLibraryVersion
    // gives "Missing required properties: namespace clientLibraryVersion".
    String missing = "";
    if (namespace == null) {
      missing += " namespace";
    }
    if (name == null) {
      missing += " name";
    }
    if (clientLibraryName == null) {
      missing += " clientLibraryName";
    }
    if (clientLibraryVersion == null) {
      missing += " clientLibraryVersion";
    }
    // Only null counts as missing; an empty string stored by a setter passes.
    if (!missing.isEmpty()) {
      throw new IllegalStateException("Missing required properties:" + missing);
    }
    return new PipelineId(namespace, name, clientLibraryName, clientLibraryVersion, null);
  }

  @NonNull
  @Override
  public PipelineIdentity.PipelineIdentityBuilder setClientLibraryName(@NonNull String name) {
    // Stores the client library name, not the identity's own name, even though the parameter is
    // called name.
    this.clientLibraryName = name;
    return this;
  }

  @NonNull
  @Override
  public PipelineIdentity.PipelineIdentityBuilder setClientLibraryVersion(@NonNull String version) {
    this.clientLibraryVersion = version;
    return this;
  }

  @NonNull
  @Override
  public PipelineIdentity.PipelineIdentityBuilder setName(@NonNull String name) {
    this.name = name;
    return this;
  }

  @NonNull
  @Override
  public PipelineIdentity.PipelineIdentityBuilder setNamespace(@NonNull String namespace) {
    this.namespace = namespace;
    return this;
  }
}
