// Stand-in for CameraX's ThreadConfig (androidx.camera.core.internal).
package androidx.camera.core.internal;

import androidx.camera.core.impl.Config;
import androidx.camera.core.impl.ReadableConfig;

/** Configuration holding the executor for background work. */
public interface ThreadConfig extends ReadableConfig {
    Config.Option<java.util.concurrent.Executor> OPTION_BACKGROUND_EXECUTOR = Config.Option.create("camerax.core.thread.backgroundExecutor");
}
