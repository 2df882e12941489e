// Stand-in for CameraX's ImageAnalysis (androidx.camera.core): a camera device is not rebuilt here,
// so frames come only from what its user pushes in with pushFrame while it is bound.
package androidx.camera.core;

import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.Image;
import android.util.Size;

import java.nio.ByteBuffer;
import java.util.concurrent.Executor;

/** Hands camera frames to an analyzer on the analyzer's executor. */
public final class ImageAnalysis extends UseCase {
    public final Size targetResolution;
    private Executor executor;
    private Analyzer analyzer;

    ImageAnalysis(Size targetResolution) {
        this.targetResolution = targetResolution;
    }

    public void setAnalyzer(Executor executor, Analyzer analyzer) {
        this.executor = executor;
        this.analyzer = analyzer;
    }

    public static void _lambda$setAnalyzer$2(Analyzer analyzer, ImageProxy imageProxy) {
        analyzer.analyze(imageProxy);
    }

    /**
     * Delivers one NV21 frame (width * height luma bytes, then interleaved V/U bytes) from the bound
     * lens. Returns false, delivering nothing, when this use case is unbound or has no analyzer.
     */
    public boolean pushFrame(byte[] nv21, int width, int height, int rotationDegrees) {
        if (boundCamera == null || analyzer == null) {
            return false;
        }
        Analyzer target = analyzer;
        ImageProxy frame = new Nv21Frame(nv21, width, height, rotationDegrees);
        executor.execute(() -> _lambda$setAnalyzer$2(target, frame));
        return true;
    }

    /** Receives frames; the three defaulted methods keep CameraX's defaults. */
    public interface Analyzer {
        void analyze(ImageProxy image);

        default Size getDefaultTargetResolution() {
            return null;
        }

        default int getTargetCoordinateSystem() {
            return 0;
        }

        default void updateTransform(Matrix matrix) {
        }
    }

    public static final class Builder {
        private Size targetResolution;

        public Builder setTargetResolution(Size resolution) {
            this.targetResolution = resolution;
            return this;
        }

        public ImageAnalysis build() {
            return new ImageAnalysis(targetResolution);
        }
    }

    /** An NV21 frame as a YUV_420_888 image whose U and V planes interleave (pixel stride 2). */
    static final class Nv21Frame extends Image implements ImageProxy, ImageInfo {
        private final int width;
        private final int height;
        private final int rotationDegrees;
        private final Plane[] planes;

        Nv21Frame(byte[] nv21, int width, int height, int rotationDegrees) {
            this.width = width;
            this.height = height;
            this.rotationDegrees = rotationDegrees;
            int lumaSize = width * height;
            int chromaSize = lumaSize / 2 - 1;
            planes = new Plane[] {
                    new Nv21Plane(slice(nv21, 0, lumaSize), width, 1),
                    new Nv21Plane(slice(nv21, lumaSize + 1, chromaSize), width, 2),
                    new Nv21Plane(slice(nv21, lumaSize, chromaSize), width, 2)
            };
        }

        /** A plane's bytes; a frame shorter than its size gives shorter planes, as a broken camera would. */
        private static ByteBuffer slice(byte[] data, int offset, int length) {
            int start = Math.min(offset, data.length);
            return ByteBuffer.wrap(data, start, Math.max(0, Math.min(length, data.length - start))).slice();
        }

        @Override
        public int getWidth() {
            return width;
        }

        @Override
        public int getHeight() {
            return height;
        }

        @Override
        public ImageInfo getImageInfo() {
            return this;
        }

        @Override
        public Image getImage() {
            return this;
        }

        @Override
        public int getRotationDegrees() {
            return rotationDegrees;
        }

        @Override
        public int getFormat() {
            return ImageFormat.YUV_420_888;
        }

        @Override
        public long getTimestamp() {
            // Always 0, unlike camera frames, which carry their capture time.
            return 0;
        }

        @Override
        public int getTransform() {
            return 0;
        }

        @Override
        public int getScalingMode() {
            return 0;
        }

        @Override
        public Plane[] getPlanes() {
            return planes;
        }

        @Override
        public Rect getCropRect() {
            return new Rect(0, 0, width, height);
        }

        /**
         * Does nothing, so frames keep coming even when unclosed; CameraX stops delivering until
         * the analyzer closes its frame.
         */
        @Override
        public void close() {
        }
    }

    static final class Nv21Plane extends Image.Plane {
        private final ByteBuffer buffer;
        private final int rowStride;
        private final int pixelStride;

        Nv21Plane(ByteBuffer buffer, int rowStride, int pixelStride) {
            this.buffer = buffer;
            this.rowStride = rowStride;
            this.pixelStride = pixelStride;
        }

        @Override
        public int getRowStride() {
            return rowStride;
        }

        @Override
        public int getPixelStride() {
            return pixelStride;
        }

        @Override
        public ByteBuffer getBuffer() {
            return buffer;
        }
    }
}
