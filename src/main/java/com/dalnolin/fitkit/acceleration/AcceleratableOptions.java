package com.dalnolin.fitkit.acceleration;

import android.util.Log;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.common.base.Splitter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Options to which acceleration can be applied.
 *
 * @param <OptionsT> the options to be accelerated.
 */
public interface AcceleratableOptions<OptionsT> {

  /**
   * The descriptive name for the options to be accelerated. This is useful to differentiate two
   * options instances from each other.
   */
  @Nullable
  String getName();

  /** Returns options derived from the given string option. */
  @NonNull
  OptionsT withString(@NonNull String string);

  /** Returns options derived from the given key and boolean value. */
  @NonNull
  OptionsT withBoolean(@NonNull String key, boolean value);

  /** Generates a unique key from the containing values. */
  @NonNull
  String toCacheKey();

  /** Parses key/value pairs joined with the " && " and " == " delimiters. */
  class OptionsParser {
    public final Map<String, String> optionsMap;

    public OptionsParser(String string) {
      optionsMap =
          Splitter.on(" && ").omitEmptyStrings().withKeyValueSeparator(" == ").split(string);
    }

    @NonNull
    public static OptionsParser of(@NonNull String string) {
      return new OptionsParser(string);
    }

    @Nullable
    public static Integer parseInt(@Nullable String intString) {
      if (intString == null) {
        return null;
      }

      try {
        return Integer.parseInt(intString);
      } catch (NumberFormatException e) {
        if (Log.isLoggable("AcceleratableOptions", Log.DEBUG)) {
          Log.d("AcceleratableOptions", "Value cannot be parsed to int: " + intString);
        }
        return null;
      }
    }

    @Nullable
    public Boolean getBoolean(@NonNull String key) {
      String val = getString(key);
      if (val == null) {
        return null;
      }

      if (Boolean.TRUE.toString().equals(val)) {
        return Boolean.TRUE;
      }
      if (Boolean.FALSE.toString().equals(val)) {
        return Boolean.FALSE;
      }

      return null;
    }

    @Nullable
    public Integer getInteger(@NonNull String key) {
      return parseInt(getString(key));
    }

    @Nullable
    public String getString(@NonNull String key) {
      return optionsMap.get(key);
    }
  }

  /** Builds a key out of "key == value && " conditions. */
  class ConditionsBuilder {
    public final List<Pair<String, String>> conditions = new ArrayList<>();

    @NonNull
    public static ConditionsBuilder create() {
      return new ConditionsBuilder();
    }

    @NonNull
    public ConditionsBuilder putBoolean(@NonNull String key, boolean value) {
      return putString(key, new StringBuilder(5).append(value).toString());
    }

    @NonNull
    public ConditionsBuilder putInt(@NonNull String key, int value) {
      return putString(key, new StringBuilder(11).append(value).toString());
    }

    @NonNull
    public ConditionsBuilder putString(@NonNull String key, @Nullable String value) {
      if (value != null) {
        conditions.add(new Pair<>(key, value));
      }
      return this;
    }

    @NonNull
    public String build() {
      StringBuilder sb = new StringBuilder();
      for (Pair<String, String> kv : conditions) {
        sb.append(kv.first).append(" == ").append(kv.second).append(" && ");
      }
      return sb.toString();
    }
  }
}
