// Stand-in for TensorFlow Lite's GPU delegate (org.tensorflow.lite.gpu.GpuDelegate), whose native
// code runs only on Android. It holds no native handle; the Interpreter stand-in runs the same with
// or without it.
package org.tensorflow.lite.gpu;

import org.tensorflow.lite.Delegate;

/** A delegate that hands the interpreter's work to the GPU. */
public class GpuDelegate implements Delegate {
    @Override
    public long getNativeHandle() {
        // Always 0: no native delegate.
        return 0;
    }
}
