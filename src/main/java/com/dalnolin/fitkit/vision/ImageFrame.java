package com.dalnolin.fitkit.vision;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import com.dalnolin.fitkit.task.TaskInput;

import java.nio.ByteBuffer;

/**
 * One camera frame as a detector's input: its bitmap when one was decoded, its NV21 bytes, and
 * the size and rotation of those bytes.
 */
public class ImageFrame implements TaskInput {
    /**
     * Null when the frame has only bytes.
     */
    @Nullable
    public final Bitmap bitmap;
    @Nullable
    public final ByteBuffer buffer;
    public final int width;
    public final int height;
    public final int rotation;

    /**
     * Nothing checks that the buffer fits the size given: NV21 needs width * height * 3 / 2 bytes,
     * so 64 x 48 needs 4608.
     */
    public ImageFrame(@Nullable Bitmap bitmap, @Nullable ByteBuffer buffer, int width, int height, int rotation) {
        this.bitmap = bitmap;
        this.buffer = buffer;
        this.width = width;
        this.height = height;
        this.rotation = rotation;
    }

    @Nullable
    public Bitmap getBitmap() {
        return bitmap;
    }

    /** The frame's NV21 bytes. */
    @Nullable
    public ByteBuffer getBuffer() {
        return buffer;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getRotation() {
        return rotation;
    }
}
