package com.dalnolin.fitkit.exceptions;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalnolin.fitkit.common.CodedException;

/** Failure of a processing task, with an error code (13 for an internal error). */
public class ProcessingException extends CodedException {

  /**
   * Message, code and cause go to CodedException; the cause may be null.
   */
  public ProcessingException(@NonNull String message, int code, @Nullable Throwable cause) {
    super(message, code, cause);
  }
}
