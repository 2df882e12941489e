package com.dalnolin.fitkit.detector.movenet;

import android.content.Context;

import com.dalnolin.fitkit.engine.PoseDetector;
import com.dalnolin.fitkit.movenet.MoveNetEstimator;
import com.dalnolin.fitkit.movenet.runtime.MoveNetDetector;
import com.dalnolin.fitkit.movenet.runtime.MoveNetOptions;
import com.dalnolin.fitkit.task.ResourceTask;
import com.dalnolin.fitkit.tasks.CancellationTokenSource;
import com.dalnolin.fitkit.tasks.Task;
import com.dalnolin.fitkit.vision.ImageFrame;
import com.google.common.io.ByteStreams;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.tensorflow.lite.Interpreter;
import org.tensorflow.lite.gpu.GpuDelegate;

/**
 * MoveNet as a PoseDetector: the single-person estimator (LIGHTING, THUNDER) or the multi-person
 * detector (MULTI_POSE) runs each frame on its own thread, one frame at a time.
 */
public class MoveNetDetectorImpl implements PoseDetector {

    public final ResourceTask<List<Person>, ImageFrame> task;
    /**
     * One thread, so frames are detected one at a time and in the order asked.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final CancellationTokenSource cancellationTokenSource = new CancellationTokenSource();

    public MoveNetDetectorImpl(ResourceTask<List<Person>, ImageFrame> task) {
        this.task = task;
        // Retained here and released in close(), after the detections already queued.
        task.retain();
    }

    /**
     * Loads the model file named by the options from the assets and builds its interpreter, with
     * the GPU delegate or NNAPI when the options ask for them.
     */
    public static PoseDetector create(Context context, MoveNetOptions options) {
        Interpreter.Options interpreterOptions = new Interpreter.Options();
        // Zero or less leaves the interpreter's default thread count.
        if (options.getNumThreads() > 0)
            interpreterOptions.setNumThreads(options.getNumThreads());
        GpuDelegate gpuDelegate = null;
        if (options.getNpuType() == MoveNetOptions.MoveNetDevice.GPU) {
            // The delegate is passed on with the interpreter to the detector or estimator.
            gpuDelegate = new GpuDelegate();
            interpreterOptions.addDelegate(gpuDelegate);
        } else if (options.getNpuType() == MoveNetOptions.MoveNetDevice.NNAPI) {
            interpreterOptions.setUseNNAPI(true);
        }
        Interpreter interpreter;
        try (InputStream model = context.getAssets().open(options.getModelPath())) {
            byte[] bytes = ByteStreams.toByteArray(model);
            // The interpreter takes a direct buffer in native byte order.
            ByteBuffer buffer = ByteBuffer.allocateDirect(bytes.length).order(ByteOrder.nativeOrder());
            // rewind moves the position back to 0 after put, so the model is read from its start.
            buffer.put(bytes).rewind();
            interpreter = new Interpreter(buffer, interpreterOptions);
        } catch (IOException e) {
            // Unchecked, so create declares no IOException; the stream is closed either way.
            throw new IllegalStateException("Cannot load the model " + options.getModelPath(), e);
        }
        if (options.getModelType() == MoveNetOptions.MoveNetLighting.MULTI_POSE) {
            MoveNetDetector detector = new MoveNetDetector(interpreter, gpuDelegate, MoveNetDetector.InputSizeMode.Dynamic);
            // Ids follow persons only across the frames of a stream.
            if (options.detectorMode == MoveNetOptions.MoveNetStream.STREAM)
                detector.setTrackingMode(MoveNetDetector.TrackingMode.BOUNDING_BOX);
            return new MoveNetDetectorImpl(detector);
        }
        return new MoveNetDetectorImpl(new MoveNetEstimator(interpreter, gpuDelegate));
    }

    @Override
    public Task<List<Person>> detect(ImageFrame frame) {
        // The task runs on the executor with this detector's cancellation token.
        return task.callAsync(executor, () -> task.runTask(frame), cancellationTokenSource.getToken());
    }

    @Override
    public void close() {
        // The thread stops once the model is freed, after the detections already queued.
        task.releaseAsync(executor).addOnSuccessListener(executor, result -> executor.shutdown());
    }
}
