/*
 * Wraps failures of the acceleration infrastructure with an error type. A GPU-info failure whose
 * cause is a CodedException also carries that cause's error code, and every other case carries -1.
 */
package com.dalnolin.fitkit.acceleration;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.dalnolin.fitkit.common.CodedException;

/**
 * Failure of the acceleration infrastructure.
 */
public class AccelerationException extends Exception {
  public static final int STORAGE_ACCESS_ERROR = 1;
  public static final int GET_GPU_INFO_ERROR = 2;
  private final int errorType;
  private final int errorCode;

  @VisibleForTesting
  public AccelerationException(int errorType, @Nullable Throwable cause) {
    super("Acceleration infra failed with error " + errorType, cause);
    this.errorType = errorType;
    // Example: fromCause(codedEx) copies codedEx.getErrorCode(), while a STORAGE_ACCESS_ERROR with
    // the same cause still gets -1.
    this.errorCode =
        errorType == GET_GPU_INFO_ERROR && cause instanceof CodedException
            ? ((CodedException) cause).getErrorCode()
            : -1;
  }

  /**
   * Always tags the cause as GET_GPU_INFO_ERROR.
   */
  public static AccelerationException fromCause(Throwable cause) {
    return new AccelerationException(GET_GPU_INFO_ERROR, cause);
  }

  public int getErrorCode() {
    return errorCode;
  }

  /**
   * Returns the type of error that this exception represents: one of {@link #STORAGE_ACCESS_ERROR}
   * or {@link #GET_GPU_INFO_ERROR}.
   */
  public int getErrorType() {
    return errorType;
  }
}
