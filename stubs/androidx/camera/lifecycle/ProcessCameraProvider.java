// Stand-in for CameraX's ProcessCameraProvider (androidx.camera.lifecycle): a camera device is not
// rebuilt here. It has a front and a back lens (a test may take one away) and binds use cases to
// them; frames reach a bound ImageAnalysis only through ImageAnalysis.pushFrame.
package androidx.camera.lifecycle;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraInfoUnavailableException;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.UseCase;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Binds use cases to the lifecycle of their owner. */
public final class ProcessCameraProvider {
    private static final ProcessCameraProvider INSTANCE = new ProcessCameraProvider();

    private final List<UseCase> bound = new ArrayList<>();

    /** The facings of the device's lenses. */
    public final List<Integer> lensFacings =
            new ArrayList<>(Arrays.asList(CameraSelector.LENS_FACING_FRONT, CameraSelector.LENS_FACING_BACK));

    private ProcessCameraProvider() {
    }

    /** The provider arrives later, on the main looper. */
    public static ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
        SettableFuture<ProcessCameraProvider> future = SettableFuture.create();
        new Handler(Looper.getMainLooper()).post(() -> future.set(INSTANCE));
        return future;
    }

    public boolean hasCamera(CameraSelector cameraSelector) throws CameraInfoUnavailableException {
        // Throws no CameraInfoUnavailableException, unlike CameraX.
        return lensFacings.contains(cameraSelector.lensFacing);
    }

    public Camera bindToLifecycle(LifecycleOwner owner, CameraSelector cameraSelector, UseCase... useCases) {
        if (cameraSelector == null) {
            throw new IllegalArgumentException("No camera selected");
        }
        for (UseCase useCase : useCases) {
            // Binds even a lens missing from lensFacings; CameraX throws IllegalArgumentException
            // when none matches.
            useCase.boundCamera = cameraSelector;
            if (!bound.contains(useCase)) {
                bound.add(useCase);
            }
        }
        return new Camera() {
        };
    }

    public boolean isBound(UseCase useCase) {
        return bound.contains(useCase);
    }

    public void unbind(UseCase... useCases) {
        for (UseCase useCase : useCases) {
            useCase.boundCamera = null;
            bound.remove(useCase);
        }
    }

    public void unbindAll() {
        unbind(bound.toArray(new UseCase[0]));
    }
}
