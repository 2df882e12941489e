// Stand-in for CameraX's ReadableConfig (androidx.camera.core.impl).
package androidx.camera.core.impl;

/** A configuration whose options are read from its Config. */
public interface ReadableConfig {
    Config getConfig();

    default <T> T retrieveOption(Config.Option<T> option) {
        return getConfig().retrieveOption(option);
    }

    default <T> T retrieveOption(Config.Option<T> option, T valueIfMissing) {
        return getConfig().retrieveOption(option, valueIfMissing);
    }
}
