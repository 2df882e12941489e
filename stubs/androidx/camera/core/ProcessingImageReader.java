// Stand-in for CameraX's ProcessingImageReader (androidx.camera.core): only its close helper is called here.
package androidx.camera.core;

/** The image reader that runs a capture processor; its close future maps the finished parts to null. */
public final class ProcessingImageReader {
    public static Void _lambda$getCloseFuture$1(Void result) {
        return null;
    }
}
