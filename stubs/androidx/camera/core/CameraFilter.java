// Stand-in for CameraX's CameraFilter (androidx.camera.core).
package androidx.camera.core;

import androidx.camera.core.impl.Identifier;

/** Filters cameras; DEFAULT_ID identifies filters that set no id of their own. */
public interface CameraFilter {
    Identifier DEFAULT_ID = Identifier.create(new Object());
}
