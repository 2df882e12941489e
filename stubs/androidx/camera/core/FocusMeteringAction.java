// Stand-in for CameraX's FocusMeteringAction (androidx.camera.core).
package androidx.camera.core;

/** A focus and metering request. */
public final class FocusMeteringAction {
}
