// Stand-in for CameraX's UseCase (androidx.camera.core): what a camera binds to a lifecycle.
package androidx.camera.core;

/** A use case that is bound to the stand-in camera provider. */
public abstract class UseCase {
    /** Set while the use case is bound to a lens, null otherwise. */
    public CameraSelector boundCamera;

    /** Callback for attach and detach events of a use case. */
    public interface EventCallback {
    }
}
