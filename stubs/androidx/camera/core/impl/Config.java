// Stand-in for CameraX's Config (androidx.camera.core.impl): a set of typed options.
package androidx.camera.core.impl;

import java.util.HashMap;
import java.util.Map;

/** Typed options keyed by Option. */
public final class Config {
    private final Map<Option<?>, Object> options = new HashMap<>();

    public <T> void insertOption(Option<T> option, T value) {
        options.put(option, value);
    }

    /** Throws IllegalArgumentException when the option is not set. */
    @SuppressWarnings("unchecked")
    public <T> T retrieveOption(Option<T> option) {
        if (!options.containsKey(option)) {
            throw new IllegalArgumentException("Option does not exist: " + option.id);
        }
        return (T) options.get(option);
    }

    @SuppressWarnings("unchecked")
    public <T> T retrieveOption(Option<T> option, T valueIfMissing) {
        return options.containsKey(option) ? (T) options.get(option) : valueIfMissing;
    }

    /** An option's key; options are equal by identity. */
    public static final class Option<T> {
        public final String id;

        private Option(String id) {
            this.id = id;
        }

        /**
         * Same-id options differ here, unlike CameraX, which equates them.
         */
        public static <T> Option<T> create(String id) {
            return new Option<>(id);
        }
    }
}
