// Stand-in for CameraX's TargetConfig (androidx.camera.core.internal).
package androidx.camera.core.internal;

import androidx.camera.core.impl.Config;
import androidx.camera.core.impl.ReadableConfig;

/** Configuration naming the class and name of its target. */
public interface TargetConfig<T> extends ReadableConfig {
    Config.Option<Class<?>> OPTION_TARGET_CLASS = Config.Option.create("camerax.core.target.class");
    Config.Option<String> OPTION_TARGET_NAME = Config.Option.create("camerax.core.target.name");
}
