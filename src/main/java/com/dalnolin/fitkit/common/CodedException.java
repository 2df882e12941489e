/*
 * An exception carrying an int error code beside its message and optional cause; the code is fixed
 * at construction and read through getErrorCode.
 */
package com.dalnolin.fitkit.common;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** An exception that carries a numeric error code. */
public class CodedException extends Exception {

  private final int errorCode;

  public CodedException(@NonNull String message, int errorCode, @Nullable Throwable cause) {
    super(message, cause);
    this.errorCode = errorCode;
  }

  public int getErrorCode() {
    return errorCode;
  }
}
