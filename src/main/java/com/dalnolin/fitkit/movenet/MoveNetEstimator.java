/*
 * Estimates one person's body keypoints per frame with a TensorFlow Lite model and follows that
 * person across frames through a crop. runTask turns the frame into a bitmap, cuts out the region
 * given by cropRect, scales it to the model input, runs the interpreter and maps each keypoint
 * back to full-image pixels. It then stores in cropRect the region computed by computeCropRect, so
 * each call depends on the one before; when hips and shoulders are not confidently seen, fitRect's
 * centered square is used instead.
 */
package com.dalnolin.fitkit.movenet;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.dalnolin.fitkit.analysis.BodyExtent;
import com.dalnolin.fitkit.detector.movenet.Person;
import com.dalnolin.fitkit.task.ResourceTask;
import com.dalnolin.fitkit.vision.ImageFrame;
import com.dalnolin.fitkit.camera.CropOptions;
import com.dalnolin.fitkit.util.ImageUtils;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.tensorflow.lite.DataType;
import org.tensorflow.lite.Interpreter;
import org.tensorflow.lite.gpu.GpuDelegate;
import org.tensorflow.lite.support.image.ImageProcessor;
import org.tensorflow.lite.support.image.TensorImage;
import org.tensorflow.lite.support.image.ops.ResizeOp;
import org.tensorflow.lite.support.image.ops.ResizeWithCropOrPadOp;
import org.tensorflow.lite.support.tensorbuffer.TensorBuffer;

public class MoveNetEstimator extends ResourceTask<List<Person>, ImageFrame> {

    public final Interpreter interpreter;

    public final GpuDelegate gpuDelegate;

    /**
     * Taken from dimension 1 of the first input tensor's shape; used as the resize width and to
     * scale x outputs.
     */
    public final int inputWidth;

    /**
     * Taken from dimension 2 of the same shape; used as the resize height and to scale y outputs.
     */
    public final int inputHeight;

    /**
     * Its third entry is the keypoint count; the output buffer is allocated with exactly this
     * shape and read as three floats per keypoint.
     */
    public final int[] outputShape;

    /**
     * Normalized crop region for the next runTask call; null makes the next call start from
     * fitRect.
     */
    public RectF cropRect;

    public MoveNetEstimator(Interpreter interpreter, GpuDelegate gpuDelegate) {
        this.interpreter = interpreter;
        this.gpuDelegate = gpuDelegate;
        inputWidth = interpreter.getInputTensor(0).shape()[1];
        inputHeight = interpreter.getInputTensor(0).shape()[2];
        outputShape = interpreter.getOutputTensor(0).shape();
    }

    /**
     * 计算以图像中心为准的正方形裁剪区域（归一化坐标）。
     */
    public final RectF fitRect(int imageWidth, int imageHeight) {
        // The square's side equals the longer image side and is centered on the shorter axis, so
        // the rect goes past 0 and 1 there. For 640 by 480, top is (240 - 320) / 480 = -0.167 and
        // bottom is 1.333 - 0.167 = 1.167, a 640-pixel square with 80 rows of padding above and
        // below. A square image takes the else branch and yields 0 to 1 on both axes.
        if (imageWidth > imageHeight) {
            float bottom = 1.0f * imageWidth / imageHeight;
            float top = (imageHeight / 2.0f - imageWidth / 2.0f) / imageHeight;
            return new RectF(
                    0,
                    top,
                    1.0f,
                    bottom + top
            );
        } else {
            float left = (imageWidth / 2.0f - imageHeight / 2.0f) / imageWidth;
            return new RectF(
                    left,
                    0,
                    1.0f * imageHeight / imageWidth + left,
                    1.0f
            );
        }
    }

    /**
     * 根据本帧的关键点计算下一帧所用的裁剪区域（归一化坐标）。
     */
    public final RectF computeCropRect(List<KeyPoint> keyPoints, int imageWidth, int imageHeight) {
        // The copy, with fresh PointF objects, feeds the torso center and torso extent; the
        // original list feeds the score checks and the full-body extent.
        List<KeyPoint> copyKeyPoints = new ArrayList<>();
        for (KeyPoint keyPoint : keyPoints) {
            float x = keyPoint.getPosition().x;
            float y = keyPoint.getPosition().y;
            copyKeyPoints.add(new KeyPoint(keyPoint.getBodyPart(), new PointF(x, y), keyPoint.getScore()));

        }
        if (isPersonVisible(keyPoints)) {
            // Only the hips define this center, although the shoulders also count toward the torso
            // extent.
            float torsoCenterX = (
                    copyKeyPoints.get(BodyPart.LEFT_HIP.getIndex()).getPosition().x +
                            copyKeyPoints.get(BodyPart.RIGHT_HIP.getIndex()).getPosition().x) / 2;
            float torsoCenterY = (
                    copyKeyPoints.get(BodyPart.LEFT_HIP.getIndex()).getPosition().y +
                            copyKeyPoints.get(BodyPart.RIGHT_HIP.getIndex()).getPosition().y) / 2;
            BodyExtent bodyExtent = measureBodyBounds(keyPoints, copyKeyPoints, torsoCenterX, torsoCenterY);
            // This is half the side of the square: 1.9 times the torso extent or 1.2 times that of
            // the visible body. For example, torso 100 and 60 and body 150 and 90 give
            // max(190, 114, 180, 108) = 190.
            float cropLength = Collections.max(
                    Arrays.asList(
                            1.9f * bodyExtent.getAllDy(),
                            1.9f * bodyExtent.getAllDx(),
                            1.2f * bodyExtent.getVisibleDy(),
                            1.2f * bodyExtent.getVisibleDx()
                    )
            );
            // Caps the half side at the largest distance from the torso center to an image edge.
            // For a 640 by 480 image with the center at (320, 240) that cap is 320, so a half side
            // of 190 stays 190.
            cropLength = Math.min(
                    cropLength,
                    Collections.max(
                            Arrays.asList(
                                    torsoCenterX,
                                    imageWidth - torsoCenterX,
                                    torsoCenterY,
                                    imageHeight - torsoCenterY
                            )
                    )
            );
            // Pair.first holds y and Pair.second holds x, the reverse of the RectF argument order
            // below.
            Pair<Float, Float> cropCorner = Pair.create(torsoCenterY - cropLength, torsoCenterX - cropLength);
            // A half side larger than half the longer image side falls back to the full-frame
            // square.
            if (cropLength > Math.max(imageWidth, imageHeight) / 2f) {
                return fitRect(imageWidth, imageHeight);
            } else {
                // Continuing the example, corner (y 50, x 130) and side 380 give the normalized
                // rect (0.203, 0.104, 0.797, 0.896).
                float cropSize = cropLength * 2;
                return new RectF(
                        cropCorner.second / imageWidth,
                        cropCorner.first / imageHeight,
                        (cropCorner.second + cropSize) / imageWidth,
                        (cropCorner.first + cropSize) / imageHeight
                );
            }
        } else {
            return fitRect(imageWidth, imageHeight);
        }
    }

    /**
     * 计算肩部与髋部关键点（躯干）及全部可见关键点（全身）到躯干中心的最大横向与纵向距离。
     */
    public final BodyExtent measureBodyBounds(List<KeyPoint> keyPoints, List<KeyPoint> copyKeyPoints, Float torsoCenterX, Float torsoCenterY) {
        // Both loops index the lists by BodyPart.getIndex, so each list must be ordered by that
        // index and hold every body part, as runTask builds it.
        float maxTorsoYRange = 0.0f;
        float maxTorsoXRange = 0.0f;
        // Torso points are measured with no score check, so a shoulder the model did not see still
        // widens the torso extent.
        for (BodyPart bodyPart : Arrays.asList(BodyPart.LEFT_SHOULDER,
                BodyPart.RIGHT_SHOULDER,
                BodyPart.LEFT_HIP,
                BodyPart.RIGHT_HIP)) {
            float distY = Math.abs(torsoCenterY - copyKeyPoints.get(bodyPart.getIndex()).getPosition().y);
            float distX = Math.abs(torsoCenterX - copyKeyPoints.get(bodyPart.getIndex()).getPosition().x);
            if (distY > maxTorsoYRange) maxTorsoYRange = distY;
            if (distX > maxTorsoXRange) maxTorsoXRange = distX;
        }

        float maxBodyYRange = 0.0f;
        float maxBodyXRange = 0.0f;
        for (BodyPart bodyPart : BodyPart.values()) {
            // Every body part counts here, limbs and head too. Points scoring below 0.2 are
            // skipped; if all are skipped, these two extents stay 0.
            if (keyPoints.get(bodyPart.getIndex()).getScore() < 0.2f) continue;
            float distY = Math.abs(torsoCenterY - keyPoints.get(bodyPart.getIndex()).getPosition().y);
            float distX = Math.abs(torsoCenterX - keyPoints.get(bodyPart.getIndex()).getPosition().x);
            if (distY > maxBodyYRange) maxBodyYRange = distY;
            if (distX > maxBodyXRange) maxBodyXRange = distX;
        }
        return new BodyExtent(maxTorsoYRange, maxTorsoXRange, maxBodyYRange, maxBodyXRange);
    }

    /**
     * True only when at least one hip and at least one shoulder score strictly above 0.2; a score
     * of exactly 0.2 does not count.
     */
    public final Boolean isPersonVisible(List<KeyPoint> keyPoints) {
        return (keyPoints.get(BodyPart.LEFT_HIP.getIndex()).getScore() > 0.2f
                || keyPoints.get(BodyPart.RIGHT_HIP.getIndex()).getScore() > 0.2f) &&
                (keyPoints.get(BodyPart.LEFT_SHOULDER.getIndex()).getScore() > 0.2f
                        || keyPoints.get(BodyPart.RIGHT_SHOULDER.getIndex()).getScore() > 0.2f);
    }

    /**
     * Does nothing; the interpreter arrives ready-built through the constructor.
     */
    @Override
    public void load() {

    }

    @NonNull
    @Override
    public List<Person> runTask(@NonNull ImageFrame input) {
        // Source order: the frame's bitmap, else its buffer decoded as NV21 with the frame's size
        // and rotation, else a blank bitmap of the frame size so that inference still runs.
        ByteBuffer buffer = input.getBuffer();
        Bitmap bitmap = input.getBitmap();
        if (bitmap == null && buffer != null)
            bitmap = ImageUtils.decodeNv21(buffer, new CropOptions.CropOptionsBuilder().setWidth
                    (input.getWidth()).setHeight(input.getHeight()).setRotationDegrees(input.getRotation()).build());
        if (bitmap == null)
            bitmap = Bitmap.createBitmap(input.getWidth(), input.getHeight(), Bitmap.Config.ARGB_8888);
        // Only the first call, or a call after cropRect was set to null, starts from the centered
        // square.
        if (cropRect == null)
            cropRect = fitRect(bitmap.getWidth(), bitmap.getHeight());
        float totalScore = 0;
        int numKeyPoints = outputShape[2];
        List<KeyPoint> keyPoints = new ArrayList<>();
        RectF pixelCropRect = new RectF(
                cropRect.left * bitmap.getWidth(),
                cropRect.top * bitmap.getHeight(),
                cropRect.right * bitmap.getWidth(),
                cropRect.bottom * bitmap.getHeight()
        );
        // The casts truncate fractional sizes. On a 640 by 480 first frame the pixel crop is (0,
        // -80, 640, 560), giving a 640 by 640 bitmap; drawing at offset (0, 80) leaves the rows
        // outside the source image unfilled.
        Bitmap croppedBitmap = Bitmap.createBitmap((int) pixelCropRect.width(), (int) pixelCropRect.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(croppedBitmap);
        canvas.drawBitmap(bitmap, -pixelCropRect.left, -pixelCropRect.top, null);
        TensorImage tensorImage = preprocessImage(croppedBitmap, inputWidth, inputHeight);
        TensorBuffer outputLocationBuffer = TensorBuffer.createFixedSize(outputShape, DataType.FLOAT32);
        // x = output * inputWidth * widthRatio equals output * cropped width, so with a 640-wide
        // crop an output of 0.5 maps to pixel 320 of the crop.
        float widthRatio = croppedBitmap.getWidth() * 1.0f / inputWidth;
        float heightRatio = croppedBitmap.getHeight() * 1.0f / inputHeight;
        float[] positions = new float[numKeyPoints * 2];
        // The output buffer is rewound so the interpreter writes from its start.
        interpreter.run(tensorImage.getBuffer(), outputLocationBuffer.getBuffer().rewind());
        float[] output = outputLocationBuffer.getFloatArray();
        // 每个关键点的输出依次为 y、x、置信度
        for (int idx = 0; idx < numKeyPoints; idx++) {
            float x = output[idx * 3 + 1] * inputWidth * widthRatio;
            float y = output[idx * 3 + 0] * inputHeight * heightRatio;
            positions[idx * 2] = x;
            positions[idx * 2 + 1] = y;
            float score = output[idx * 3 + 2];
            keyPoints.add(new KeyPoint(BodyPart.fromIndex(idx), new PointF(x, y), score));
            totalScore += score;
        }

        // 将裁剪图中的坐标映射回原图
        Matrix matrix = new Matrix();
        // A translation is enough because the crop was drawn unscaled; in the example a cropped y
        // of 320 plus the top of -80 gives 240 in the full image.
        matrix.postTranslate(pixelCropRect.left, pixelCropRect.top);
        matrix.mapPoints(positions);
        for (int idx = 0; idx < keyPoints.size(); idx++) {
            keyPoints.get(idx).setPosition(new PointF(positions[idx * 2], positions[idx * 2 + 1]));
        }
        // Built from full-image positions and sizes, this region is what the next call crops to.
        cropRect = computeCropRect(keyPoints, bitmap.getWidth(), bitmap.getHeight());

        // The box takes its left edge from left-side joints, its right edge from right-side
        // joints, its top from the eyes and its bottom from the ankles, all without any score
        // check.
        float left = Math.min(
                keyPoints.get(BodyPart.LEFT_SHOULDER.getIndex()).getPosition().x,
                keyPoints.get(BodyPart.LEFT_ELBOW.getIndex()).getPosition().x
        );
        left = Math.min(
                left,
                keyPoints.get(BodyPart.LEFT_WRIST.getIndex()).getPosition().x
        );
        left = Math.min(
                left,
                keyPoints.get(BodyPart.LEFT_HIP.getIndex()).getPosition().x
        );
        left = Math.min(
                left,
                keyPoints.get(BodyPart.LEFT_KNEE.getIndex()).getPosition().x
        );
        left = Math.min(
                left,
                keyPoints.get(BodyPart.LEFT_ANKLE.getIndex()).getPosition().x
        );

        float top = Math.min(
                keyPoints.get(BodyPart.LEFT_EYE.getIndex()).getPosition().y,
                keyPoints.get(BodyPart.RIGHT_EYE.getIndex()).getPosition().y
        );

        float right = Math.max(
                keyPoints.get(BodyPart.RIGHT_SHOULDER.getIndex()).getPosition().x,
                keyPoints.get(BodyPart.RIGHT_ELBOW.getIndex()).getPosition().x
        );
        right = Math.max(
                right,
                keyPoints.get(BodyPart.RIGHT_WRIST.getIndex()).getPosition().x
        );
        right = Math.max(
                right,
                keyPoints.get(BodyPart.RIGHT_HIP.getIndex()).getPosition().x
        );
        right = Math.max(
                right,
                keyPoints.get(BodyPart.RIGHT_KNEE.getIndex()).getPosition().x
        );
        right = Math.max(
                right,
                keyPoints.get(BodyPart.RIGHT_ANKLE.getIndex()).getPosition().x
        );
        float bottom = Math.max(
                keyPoints.get(BodyPart.LEFT_ANKLE.getIndex()).getPosition().y,
                keyPoints.get(BodyPart.RIGHT_ANKLE.getIndex()).getPosition().y
        );

        // The person's score is the mean of all keypoint scores.
        Person person = new Person(
                keyPoints,
                new RectF(
                        left,
                        top,
                        right,
                        bottom
                ),
                totalScore / numKeyPoints
        );
        // Always a single-element list, since the model output is read as one person.
        return Collections.singletonList(person);
    }

    /**
     * ResizeWithCropOrPadOp first center-crops to a square of the shorter side, then the bilinear
     * resize brings it to outputWidth by outputHeight. The crop from runTask is already square
     * apart from truncation, so the first step normally changes little.
     */
    public final TensorImage preprocessImage(Bitmap image, int outputWidth, int outputHeight) {
        int h = image.getHeight();
        int w = image.getWidth();
        int imageSize = Math.min(h, w);
        ImageProcessor imageProcessor = new ImageProcessor.Builder()
                .add(new ResizeWithCropOrPadOp(imageSize, imageSize))
                .add(new ResizeOp(outputWidth, outputHeight, ResizeOp.ResizeMethod.BILINEAR)).build();
        TensorImage tensorImage = new TensorImage(DataType.UINT8);
        tensorImage.load(image);
        return imageProcessor.process(tensorImage);
    }

    @Override
    public void unload() {
        // The null checks let this run even if either object is absent; the interpreter is closed
        // before its delegate.
        if (interpreter != null)
            interpreter.close();
        if (gpuDelegate != null)
            gpuDelegate.close();
    }
}
