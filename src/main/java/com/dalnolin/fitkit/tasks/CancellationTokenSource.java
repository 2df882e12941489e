package com.dalnolin.fitkit.tasks;

import androidx.annotation.NonNull;

/** Creates a {@link CancellationToken} and requests its cancellation. */
public final class CancellationTokenSource {

  /**
   * There is one token per source, and every getToken call returns it.
   */
  private final CancellationToken token = new CancellationToken();

  @NonNull
  public CancellationToken getToken() {
    return token;
  }

  /** Requests cancellation; tasks created with the token are canceled. */
  public void cancel() {
    token.cancel();
  }
}
