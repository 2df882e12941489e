// Stand-in for CameraX's Identifier (androidx.camera.core.impl).
package androidx.camera.core.impl;

/** Wraps a value that identifies something, such as a camera filter. */
public final class Identifier {
    public final Object value;

    private Identifier(Object value) {
        this.value = value;
    }

    public static Identifier create(Object value) {
        return new Identifier(value);
    }
}
