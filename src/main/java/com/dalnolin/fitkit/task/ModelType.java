package com.dalnolin.fitkit.task;

import androidx.annotation.NonNull;

/**
 * Kinds of models known to the task layer.
 */
public enum ModelType {

  /** An unknown model type. */
  @NonNull UNKNOWN,

  /** The base model. */
  @NonNull BASE,

  /** A translation model. */
  @NonNull TRANSLATE,

  /** The entity extraction model. */
  @NonNull ENTITY_EXTRACTION,

  /** A custom model. */
  @NonNull CUSTOM,

  /** A digital ink model. */
  @NonNull
  DIGITAL_INK,

  /**
   * Toxicity detection model.
   */
  @NonNull TOXICITY_DETECTION;
}
