// Stand-in for CameraX's ImageCapture (androidx.camera.core): only its close helper is called here.
package androidx.camera.core;

/** The still-capture use case; its close future maps the finished parts to null. */
public final class ImageCapture {
    public static Void _lambda$issueTakePicture$11(java.util.List<Void> results) {
        return null;
    }
}
