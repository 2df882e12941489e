// Stand-in for CameraX's ExperimentalZeroShutterLag annotation (androidx.camera.core).
package androidx.camera.core;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Marks zero-shutter-lag APIs. */
@Retention(RetentionPolicy.CLASS)
public @interface ExperimentalZeroShutterLag {
}
