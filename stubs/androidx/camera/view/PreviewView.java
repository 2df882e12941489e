// Stand-in for CameraX's PreviewView (androidx.camera.view): a camera device is not rebuilt here,
// so the view shows no camera image.
package androidx.camera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.camera.core.Preview;

/** The view a Preview use case draws into. */
public class PreviewView extends FrameLayout {
    /**
     * Empty provider: unlike CameraX's, it answers no surface request.
     */
    private final Preview.SurfaceProvider surfaceProvider = new Preview.SurfaceProvider() {
    };

    public PreviewView(Context context) {
        super(context);
    }

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Preview.SurfaceProvider getSurfaceProvider() {
        return surfaceProvider;
    }
}
