/*
 * Checks ImageUtils on small hand-built frames: joining Y, U and V planes into one NV21 buffer for
 * both interleaved and fully planar chroma layouts, decoding NV21 into a bitmap, and rotating and
 * mirroring a bitmap.
 */
package com.dalnolin.fitkit.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.Image;

import com.dalnolin.fitkit.camera.CropOptions;

import java.nio.ByteBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageUtilsTest {

    /** A 4x2 frame: Y 0..7, then V/U pairs (V0=100, U0=200, V1=101, U1=201). */
    private static final byte[] NV21 = {0, 1, 2, 3, 4, 5, 6, 7, 100, (byte) 200, 101, (byte) 201};

    private static Image.Plane plane(ByteBuffer buffer, int rowStride, int pixelStride) {
        return new Image.Plane() {
            public int getRowStride() { return rowStride; }
            public int getPixelStride() { return pixelStride; }
            public ByteBuffer getBuffer() { return buffer; }
        };
    }

    private static ByteBuffer slice(byte[] data, int offset, int length) {
        // Slicing makes index 0 of the returned buffer the byte at offset, so the plane sees only
        // its own bytes, starting from the first.
        return ByteBuffer.wrap(data, offset, length).slice();
    }

    @Test
    public void toNv21BufferJoinsSemiPlanarAndPlanarPlanes() {
        // In the interleaved layout the U plane starts at U0 (index 9) and the V plane at V0
        // (index 8); each is three bytes with pixel stride 2, so every second byte belongs to the
        // plane.
        Image.Plane[] semiPlanar = {
                plane(slice(NV21, 0, 8), 4, 1),
                plane(slice(NV21, 9, 3), 4, 2),
                plane(slice(NV21, 8, 3), 4, 2)};
        assertArrayEquals(NV21, ImageUtils.toNv21Buffer(semiPlanar, 4, 2).array());

        // Planar chroma has separate two-byte U and V planes with pixel stride 1, and toNv21Buffer
        // must interleave them with V first to give the same bytes.
        Image.Plane[] planar = {
                plane(slice(NV21, 0, 8), 4, 1),
                plane(ByteBuffer.wrap(new byte[] {(byte) 200, (byte) 201}), 2, 1),
                plane(ByteBuffer.wrap(new byte[] {100, 101}), 2, 1)};
        assertArrayEquals(NV21, ImageUtils.toNv21Buffer(planar, 4, 2).array());
    }

    @Test
    public void decodeNv21GivesNullWhereJpegCompressionIsMissing() {
        // Robolectric does not implement YuvImage.compressToJpeg, so the decode fails into null.
        CropOptions options = new CropOptions.CropOptionsBuilder().setWidth(4).setHeight(2).setRotationDegrees(90).build();
        assertNull(ImageUtils.decodeNv21(ByteBuffer.wrap(NV21), options));
    }

    @Test
    public void rotateAndFlipTurnsAndMirrors() {
        Bitmap source = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
        source.setPixel(0, 0, Color.RED);
        source.setPixel(1, 0, Color.BLUE);

        // A quarter turn of the 2x1 red-blue strip gives a 1x2 strip with red on top.
        Bitmap rotated = ImageUtils.rotateAndFlip(source, 90, false, false);
        assertEquals(1, rotated.getWidth());
        assertEquals(2, rotated.getHeight());
        assertEquals(Color.RED, rotated.getPixel(0, 0));
        assertEquals(Color.BLUE, rotated.getPixel(0, 1));

        // With only the last flag set, the 1x2 strip is flipped top to bottom, so blue moves to
        // the top.
        Bitmap mirrored = ImageUtils.rotateAndFlip(rotated, 0, false, true);
        assertEquals(Color.BLUE, mirrored.getPixel(0, 0));
    }
}
