// Stand-in for CameraX's ExperimentalGetImage annotation (androidx.camera.core).
package androidx.camera.core;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Marks code that reads the android.media.Image behind an ImageProxy. */
@Retention(RetentionPolicy.CLASS)
public @interface ExperimentalGetImage {
}
