// Stand-in for CameraX's Preview (androidx.camera.core): a camera device is not rebuilt here, so a
// bound preview shows nothing.
package androidx.camera.core;

import android.util.Size;

/** The preview use case. */
public final class Preview extends UseCase {
    public final Size targetResolution;
    public SurfaceProvider surfaceProvider;

    Preview(Size targetResolution) {
        this.targetResolution = targetResolution;
    }

    public void setSurfaceProvider(SurfaceProvider surfaceProvider) {
        // Only stored; CameraX would request a surface from it.
        this.surfaceProvider = surfaceProvider;
    }

    /** Provides the surface a preview draws on. */
    public interface SurfaceProvider {
    }

    public static final class Builder {
        private Size targetResolution;

        public Builder setTargetResolution(Size resolution) {
            this.targetResolution = resolution;
            return this;
        }

        public Preview build() {
            return new Preview(targetResolution);
        }
    }
}
