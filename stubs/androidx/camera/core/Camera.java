// Stand-in for CameraX's Camera (androidx.camera.core): the camera that use cases are bound to.
package androidx.camera.core;

/** A camera that use cases are bound to. */
public interface Camera {
}
