// Stand-in for CameraX's UseCaseEventConfig (androidx.camera.core.internal).
package androidx.camera.core.internal;

import androidx.camera.core.UseCase;
import androidx.camera.core.impl.Config;
import androidx.camera.core.impl.ReadableConfig;

/** Configuration holding a use case's event callback. */
public interface UseCaseEventConfig extends ReadableConfig {
    Config.Option<UseCase.EventCallback> OPTION_USE_CASE_EVENT_CALLBACK =
            Config.Option.create("camerax.core.useCaseEventCallback");
}
