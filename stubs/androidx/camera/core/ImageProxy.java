// Stand-in for CameraX's ImageProxy (androidx.camera.core).
package androidx.camera.core;

import android.media.Image;

/** A camera frame handed to an analyzer; the analyzer closes it when done. */
public interface ImageProxy extends AutoCloseable {
    int getWidth();

    int getHeight();

    ImageInfo getImageInfo();

    @ExperimentalGetImage
    Image getImage();

    @Override
    void close();
}
