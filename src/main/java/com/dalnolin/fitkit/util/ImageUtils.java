package com.dalnolin.fitkit.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.media.Image;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.camera.core.ExperimentalGetImage;
import androidx.camera.core.ImageProxy;

import com.dalnolin.fitkit.camera.CropOptions;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

/**
 * Image utility class providing various image processing methods
 *
 */
public class ImageUtils {

    /**
     * Rotates and flips a bitmap image
     *
     * @param bitmap The source bitmap image
     * @param degrees The rotation angle in degrees
     * @param horizontal Whether to flip horizontally, true indicates horizontal flip
     * @param vertical Whether to flip vertically, true indicates vertical flip
     * @return The transformed bitmap image
     */
    public static Bitmap rotateAndFlip(Bitmap bitmap, int degrees, boolean horizontal, boolean vertical) {
        // Create transformation matrix
        Matrix matrix = new Matrix();

        // Set rotation angle
        matrix.postRotate(degrees);

        // Set flipping parameters
        float scaleX = horizontal ? -1 : 1;  // Horizontal flip scale factor
        float scaleY = vertical ? -1 : 1;    // Vertical flip scale factor
        // postScale after postRotate mirrors along the output axes. Swapping the two calls changes
        // the result for 90 or 270 degrees.
        matrix.postScale(scaleX, scaleY);

        // Create the transformed bitmap
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

        // Recycle the original bitmap if a new one was created
        if (result != bitmap) {
            // createBitmap may return the source itself. Otherwise the source is recycled, so
            // callers must use only the returned bitmap.
            bitmap.recycle();
        }

        return result;
    }

    /**
     * Converts ImageProxy to Bitmap
     *
     * @param image The image input in ImageProxy format
     * @return The converted bitmap image, or null if conversion failed
     */
    @Nullable
    @ExperimentalGetImage
    public static Bitmap toBitmap(ImageProxy image) {
        // Create crop options
        CropOptions cropOptions = new CropOptions.CropOptionsBuilder()
                .setWidth(image.getWidth())// Set width
                .setHeight(image.getHeight())               // Set height
                .setRotationDegrees(image.getImageInfo().getRotationDegrees())  // Set rotation angle
                .build();

        // Convert image to NV21 format buffer
        ByteBuffer nv21Buffer = toNv21Buffer(image.getImage().getPlanes(), image.getWidth(), image.getHeight());

        // Decode NV21 format buffer to bitmap
        return decodeNv21(nv21Buffer, cropOptions);
    }


    /**
     * Decodes NV21 format byte buffer to a bitmap image
     *
     * @param nv21ByteBuffer The NV21 format image data buffer
     * @param cropOptions The cropping options, including width, height, and rotation angle
     * @return The decoded bitmap image, or null if decoding failed
     */
    @Nullable
    public static Bitmap decodeNv21(ByteBuffer nv21ByteBuffer, CropOptions cropOptions) {
        // Reset buffer pointer to start reading from the beginning
        nv21ByteBuffer.rewind();

        // Get buffer data length and create byte array to store data
        int length = nv21ByteBuffer.limit();
        // Copies from index 0 up to the limit, whatever the current position. NV21 needs at least
        // width * height * 3 / 2 bytes, which is 460800 for 640x480.
        byte[] imageData = new byte[length];
        // Read all data from buffer into byte array
        nv21ByteBuffer.get(imageData, 0, length);

        // YuvImage is given null strides, so the data must be packed with rows exactly width bytes
        // long.
        try {
            // Create YuvImage object from byte array in NV21 format
            final YuvImage yuvImage = new YuvImage(
                    imageData,
                    ImageFormat.NV21,
                    cropOptions.getWidth(), // Width
                    cropOptions.getHeight(),  // Height
                    null // Strides
            );

            // Use output stream to store converted byte data
            final ByteArrayOutputStream baos = new ByteArrayOutputStream();

            // Compress YuvImage to JPEG format and write to output stream
            yuvImage.compressToJpeg(
                    new Rect(0, 0, cropOptions.getWidth(), cropOptions.getHeight()),
                    80, // Compression quality 0-100
                    baos
            );

            // Convert JPEG byte data to bitmap
            byte[] jpegImage = baos.toByteArray();
            // On bad data this is null. rotateAndFlip then throws, and the catch returns null.
            Bitmap bitmapImage = BitmapFactory.decodeByteArray(jpegImage, 0, jpegImage.length);

            // Close output stream, release resources
            baos.close();

            // Process bitmap: rotate and flip like camera image
            return rotateAndFlip(bitmapImage, cropOptions.getRotationDegrees(), false, false);

        } catch (Exception error) {
            Log.e("VisionProcessorBase", "Error: " + error.getMessage());
            return null;
        }
    }

    /**
     * Copies pixel data from an image plane to a byte array
     *
     * @param plane The image plane containing pixel data
     * @param width The width of the image in pixels
     * @param height The height of the image in pixels
     * @param outputBuffer The byte array to store the output data
     * @param offset The starting offset in the output buffer
     * @param pixelStride The stride between consecutive pixel values in the output buffer
     */
    public static void copyPlane(
            Image.Plane plane,
            int width,
            int height,
            byte[] outputBuffer,
            int offset,
            int pixelStride
    ) {
        // Get the buffer of the image plane and reset pointer to beginning
        ByteBuffer buffer = plane.getBuffer();
        buffer.rewind();

        // Initialize variables
        int numRow;

        // Calculate number of rows in the image
        numRow = (buffer.limit() + plane.getRowStride() - 1) / plane.getRowStride();
        // This is ceil(limit / rowStride), so a short last row still counts. A 640x480 chroma
        // plane with rowStride 640 and limit 153599 gives 240 rows. An empty buffer gives 0 rows,
        // and returning here avoids dividing by zero below.
        if (numRow == 0) {
            return;
        }

        // Calculate scaling factor and number of columns
        int scaleFactor = height / numRow;
        // The subsampling factor is inferred from rows, for example 480 / 240 = 2, giving 640 / 2
        // = 320 samples per row. If numRow exceeds height, scaleFactor is 0 and the next division
        // throws.
        int numColumn = width / scaleFactor;
        int currentRowOffset = 0;

        // Copy pixel data
        int inputOffset = 0;

        // Loop through rows
        for (int currentRow = 0; currentRow < numRow; currentRow++) {
            inputOffset = currentRowOffset;
            for (int currentColumn = 0; currentColumn < numColumn; currentColumn++) {
                // Copy single pixel data
                outputBuffer[offset] = buffer.get(inputOffset);
                offset += pixelStride;
                // The source advances by the plane's pixel stride and the output by pixelStride.
                // With pixelStride 2, samples fill every second byte.
                inputOffset += plane.getPixelStride();
            }
            // Move to next row
            currentRowOffset += plane.getRowStride();
        }
    }

    /**
     * Checks whether the U and V planes hold interleaved (semi-planar) data
     *
     * @param planes Array of image planes, with the U and V planes at index 1 and 2
     * @param width The image width
     * @param height The image height
     * @return Returns true if planes contain semi-planar format data (NV21/NV12), false otherwise
     */
    public static boolean isSemiPlanar(Image.Plane[] planes, int width, int height) {
        // Get U and V plane buffers
        ByteBuffer cbBuffer = planes[1].getBuffer();
        // Detects the interleaved V-first layout, where V[i + 1] == U[i] for every compared byte.
        ByteBuffer crBuffer = planes[2].getBuffer();

        // Save original position and boundaries
        int originalPos = crBuffer.position();
        int originalLimit = cbBuffer.limit();

        // Modify pointers for comparison
        crBuffer.position(originalPos + 1);
        cbBuffer.limit(originalLimit - 1);

        // Determine format by comparing buffer contents
        boolean isSemiPlanar;
        // For 640x480 the expected value is 153600 - 2 = 153598.
        if (crBuffer.remaining() == (width * height * 2 / 4) - 2) {
            isSemiPlanar = crBuffer.compareTo(cbBuffer) == 0;
        } else {
            isSemiPlanar = false;
        }

        // Restore buffer original state
        crBuffer.position(originalPos);
        // The original state is restored so toNv21Buffer reads the planes from their starting
        // positions.
        cbBuffer.limit(originalLimit);

        return isSemiPlanar;
    }

    /**
     * Converts image planes to NV21 ByteBuffer
     *
     * @param planes Array of image planes, including Y, U, V components
     * @param width The width of the image
     * @param height The height of the image
     * @return Returns a ByteBuffer containing NV21 format image data
     */
    public static ByteBuffer toNv21Buffer(Image.Plane[] planes, int width, int height) {
        // Create byte array with size equal to image data
        byte[] nv21Bytes = new byte[width * height + (width * height / 4 * 2)];

        // Check if image format is semi-planar
        if (isSemiPlanar(planes, width, height)) {
            // Directly copy Y component (first plane)
            Image.Plane yPlane = planes[0];
            // The output holds width * height luma bytes, then width * height / 2 interleaved V/U
            // bytes. For 640x480 that is 307200 + 153600 = 460800.
            ByteBuffer yBuffer = yPlane.getBuffer();
            // This bulk copy needs Y rows packed at exactly width bytes. These relative gets
            // advance the buffers' positions.
            yBuffer.get(nv21Bytes, 0, width * height);

            // Get first byte of V component and the interleaved data of the U plane
            ByteBuffer uvBuffer = planes[1].getBuffer();
            Image.Plane vPlane = planes[2];
            ByteBuffer vBuffer = vPlane.getBuffer();
            // The first V byte starts the chroma block. The U buffer then supplies U0 V1 U1 ...,
            // which completes the NV21 order.
            vBuffer.get(nv21Bytes, width * height, 1);
            uvBuffer.get(nv21Bytes, width * height + 1, width * height * 2 / 4 - 1);
        } else {
            // Copy data for all planes separately
            copyPlane(planes[0], width, height, nv21Bytes, 0, 1); // Y plane
            // U fills odd offsets and V fills even offsets from width * height. The writes do not
            // overlap, so call order does not matter.
            copyPlane(planes[1], width, height, nv21Bytes, width * height + 1, 2); // U plane
            copyPlane(planes[2], width, height, nv21Bytes, width * height, 2); // V plane
        }

        // Bytes copy finished.
        return ByteBuffer.wrap(nv21Bytes);
    }

}
