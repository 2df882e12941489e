// Stand-in for CameraX's CameraInfo (androidx.camera.core).
package androidx.camera.core;

/** Information about a camera. */
public interface CameraInfo {
}
