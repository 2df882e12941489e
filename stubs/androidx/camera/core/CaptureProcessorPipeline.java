// Stand-in for CameraX's CaptureProcessorPipeline (androidx.camera.core): only its close helper is called here.
package androidx.camera.core;

/** The pipeline that merges capture processors; its close future maps the finished parts to null. */
public final class CaptureProcessorPipeline {
    public static Void _lambda$getCloseFuture$3(java.util.List<Void> results) {
        return null;
    }
}
