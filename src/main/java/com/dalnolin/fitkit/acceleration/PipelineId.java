/*
 * Immutable value holder for a pipeline's namespace, name, client library name and client library
 * version, with equality, hashing and a readable string over all four.
 */
package com.dalnolin.fitkit.acceleration;

/**
 * Value implementation of {@link PipelineIdentity}.
 */
public final class PipelineId extends PipelineIdentity {
  public final String namespace;
  public final String name;
  public final String clientLibraryName;
  public final String clientLibraryVersion;

  @Override
  public final boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof PipelineIdentity) {
      PipelineIdentity that = (PipelineIdentity) o;
      // Compares against any PipelineIdentity through its getters; each field here must be
      // non-null, since equals and hashCode call methods on it.
      return namespace.equals(that.getNamespace())
          && name.equals(that.getName())
          && clientLibraryName.equals(that.getClientLibraryName())
          && clientLibraryVersion.equals(that.getClientLibraryVersion());
    }
    return false;
  }

  @Override
  public final int hashCode() {
    // Mixes the four string hashes in declaration order: each is XORed in and the result
    // multiplied by 1000003, with no multiply after the last one.
    int h = (namespace.hashCode() ^ 1000003) * 1000003;
    h = (h ^ name.hashCode()) * 1000003;
    h = (h ^ clientLibraryName.hashCode()) * 1000003;
    return h ^ clientLibraryVersion.hashCode();
  }

  @Override
  public final String toString() {
    return "PipelineId{namespace=" + namespace
        + ", name=" + name
        + ", clientLibraryName=" + clientLibraryName
        + ", clientLibraryVersion=" + clientLibraryVersion
        + "}";
  }

  /**
   * The tag argument is unused; the four strings are stored as given, with no null checks.
   */
  public PipelineId(
      String namespace,
      String name,
      String clientLibraryName,
      String clientLibraryVersion,
      PipelineIdTag tag) {
    this.namespace = namespace;
    this.name = name;
    this.clientLibraryName = clientLibraryName;
    this.clientLibraryVersion = clientLibraryVersion;
  }

  @Override
  public String getClientLibraryName() {
    return clientLibraryName;
  }

  @Override
  public String getClientLibraryVersion() {
    return clientLibraryVersion;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public String getNamespace() {
    return namespace;
  }
}
