// Stand-in for CameraX's IoConfig (androidx.camera.core.internal).
package androidx.camera.core.internal;

import androidx.camera.core.impl.Config;
import androidx.camera.core.impl.ReadableConfig;

/** Configuration holding the executor for IO work. */
public interface IoConfig extends ReadableConfig {
    Config.Option<java.util.concurrent.Executor> OPTION_IO_EXECUTOR = Config.Option.create("camerax.core.io.ioExecutor");
}
