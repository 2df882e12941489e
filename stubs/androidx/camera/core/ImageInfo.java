// Stand-in for CameraX's ImageInfo (androidx.camera.core).
package androidx.camera.core;

/** Metadata of a frame. */
public interface ImageInfo {
    int getRotationDegrees();
}
