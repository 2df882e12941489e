package com.dalnolin.fitkit.acceleration;

import androidx.annotation.NonNull;

/**
 * An identity that designates each pipeline.
 */
public abstract class PipelineIdentity {

  @NonNull
  public static PipelineIdentityBuilder builder() {
    return new PipelineIdentityBuilderImpl();
  }

  /**
   * @return the name of the client library.
   */
  @NonNull
  public abstract String getClientLibraryName();

  /**
   * @return the version of the client library.
   */
  @NonNull
  public abstract String getClientLibraryVersion();

  /**
   * @return the name of the pipeline. It's not nullable.
   */
  @NonNull
  public abstract String getName();

  /**
   * @return the namespace for a pipeline. It's not nullable.
   */
  @NonNull
  public abstract String getNamespace();

  /**
   * A fluent builder class for a PipelineIdentity entity.
   */
  public abstract static class PipelineIdentityBuilder {
    @NonNull
    public abstract PipelineIdentity build();

    @NonNull
    public abstract PipelineIdentityBuilder setClientLibraryName(@NonNull String name);

    @NonNull
    public abstract PipelineIdentityBuilder setClientLibraryVersion(@NonNull String version);

    @NonNull
    public abstract PipelineIdentityBuilder setName(@NonNull String name);

    @NonNull
    public abstract PipelineIdentityBuilder setNamespace(@NonNull String namespace);
  }
}
