// Stand-in for CameraX's CameraInfoUnavailableException (androidx.camera.core).
package androidx.camera.core;

/** Thrown when a camera's information cannot be read. */
public class CameraInfoUnavailableException extends Exception {
    public CameraInfoUnavailableException(String message) {
        super(message);
    }
}
