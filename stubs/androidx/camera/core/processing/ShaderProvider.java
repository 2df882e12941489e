// Stand-in for CameraX's ShaderProvider (androidx.camera.core.processing).
package androidx.camera.core.processing;

/** Provides custom shader source to the camera's GL pipeline. */
public interface ShaderProvider {
}
