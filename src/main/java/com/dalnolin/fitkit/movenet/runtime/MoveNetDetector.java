/*
 * Runs MoveNet pose inference with a TensorFlow Lite interpreter on camera frames or bitmaps and
 * maps the results back to source-image pixels. runTask turns a frame into a Bitmap and calls
 * detect, which runs preprocess, then the interpreter, then parseOutput. preprocess stores the
 * source, scaled and padded sizes in instance fields that mapX and mapY later read, so mapping is
 * only correct for the frame most recently preprocessed. parseOutput keeps person records above a
 * score threshold and, when setTrackingMode has installed a tracker, passes them through it before
 * mapping. unload closes the interpreter and the GPU delegate.
 */
package com.dalnolin.fitkit.movenet.runtime;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.dalnolin.fitkit.detector.movenet.Person;
import com.dalnolin.fitkit.vision.ImageFrame;
import com.dalnolin.fitkit.movenet.BodyPart;
import com.dalnolin.fitkit.movenet.KeyPoint;
import com.dalnolin.fitkit.tracker.BoundingBoxTracker;
import com.dalnolin.fitkit.tracker.KeyPointTracker;
import com.dalnolin.fitkit.tracker.Tracker;
import com.dalnolin.fitkit.camera.CropOptions;
import com.dalnolin.fitkit.task.ResourceTask;
import com.dalnolin.fitkit.util.ImageUtils;

import java.nio.Buffer;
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

/**
 * MoveNetDetector is a class for detecting human poses in images using the MoveNet model.
 */
public class MoveNetDetector extends ResourceTask<List<Person>, ImageFrame> {

    /**
     * unload closes this together with the GPU delegate, so detect must not run on this instance
     * afterwards.
     */
    public final Interpreter interpreter;
    /**
     * Dynamic resizes the interpreter input to each frame's padded size; Fixed pads every frame to
     * the model's own input size taken from inputShape.
     */
    public final InputSizeMode inputSizeMode;
    public final int[] outputShape;
    public final GpuDelegate gpuDelegate;
    public final int[] inputShape;
    /**
     * These size fields are written by preprocess and read by mapX and mapY. scaledHeight is set
     * only for frames wider than tall, and scaledWidth only for the rest. Each mapping branch
     * reads only the values that its own orientation sets.
     */
    public int sourceWidth = 0;
    public int sourceHeight = 0;
    public int paddedWidth = 0;
    public int paddedHeight = 0;
    public int scaledHeight = 0;
    public int scaledWidth = 0;
    /**
     * Stays -1 until the first detect call completes.
     */
    public long inferenceTimeNanos = -1;
    /**
     * Null means parseOutput skips tracking and maps the detected persons in place.
     */
    public Tracker tracker = null;

    public MoveNetDetector(Interpreter interpreter, GpuDelegate gpuDelegate, InputSizeMode inputSizeMode) {
        this.interpreter = interpreter;
        this.gpuDelegate = gpuDelegate;
        this.inputSizeMode = inputSizeMode;
        // Both shapes are read once. inputShape is indexed as [1] = height and [2] = width and is
        // consulted only in Fixed mode, so a later Dynamic resize does not affect it.
        // outputShape[2] is the per-person record length that parseOutput steps by.
        this.outputShape = interpreter.getOutputTensor(0).shape();
        this.inputShape = interpreter.getInputTensor(0).shape();
    }

    /**
     * Does no work because the constructor already receives the built interpreter and delegate.
     */
    @Override
    public void load() {
    }

    @Override
    public void unload() {
        if (interpreter != null) {
            interpreter.close();
        }
        if (gpuDelegate != null) {
            gpuDelegate.close();
        }
    }

    // 将模型输出的坐标转换回原始图像坐标系
    public final PointF mapPoint(Float x, Float y) {
        return new PointF(mapX(x), mapY(y));
    }

    /**
     * Converts a model-space x fraction to source pixels. For a 640x360 source, paddedWidth is
     * 256, so x = 0.5 gives 128 * (640 / 256) = 320. Square or taller frames take the else branch,
     * which removes the centered horizontal padding before scaling.
     */
    public final Float mapX(Float x) {
        float scaleX;
        float positionX;

        if (sourceWidth > sourceHeight) { // 原始图像宽大于高，模型输入宽为实际宽度
            scaleX = sourceWidth * 1.0f / paddedWidth;
            positionX = x * paddedWidth;
        } else { // 原始图像高大于宽，模型输入高为实际高度
            // In Fixed mode the padded tensor width is the model width, not paddedWidth. For a
            // 480x640 source and a 256-wide model, scaledWidth is 192, so x = 0.5 gives 128 - 32 =
            // 96, times 480 / 192 = 240, the source center.
            int inputWidth = inputSizeMode == InputSizeMode.Dynamic ? paddedWidth : this.inputShape[2]; // 模型输入图像的宽度
            scaleX = sourceWidth * 1.0f / scaledWidth; // 原始图像宽度和模型输入图像宽度的缩放比例
            positionX = x * inputWidth - (inputWidth - scaledWidth) / 2f; // 关于x轴中心对称
        }

        return positionX * scaleX;
    }

    /**
     * Mirrors mapX with the axes swapped: padding is removed vertically for frames wider than
     * tall, and for square or taller frames y is scaled by sourceHeight / paddedHeight directly.
     */
    public final Float mapY(Float y) {
        float scaleY;
        float positionY;

        if (sourceWidth > sourceHeight) { // 原始图像宽大于高，模型输入宽为实际宽度
            // For a 640x360 source in Dynamic mode, scaledHeight is 144 and paddedHeight is 160,
            // so y = 0.5 gives 80 - 8 = 72, times 360 / 144 = 180, the center. With a 256-high
            // Fixed model, 128 - 56 = 72 gives the same result.
            int inputHeight = inputSizeMode == InputSizeMode.Dynamic ? paddedHeight : this.inputShape[1]; // 模型输入图像的高度
            scaleY = sourceHeight * 1.0f / scaledHeight; //原始图像高度和模型输入图像高度的缩放比例
            positionY = y * inputHeight - (inputHeight - scaledHeight) / 2f; // 关于y轴中心对称
        } else { // 原始图像高大于宽，模型输入高为实际高度
            scaleY = sourceHeight * 1.0f / paddedHeight;
            positionY = y * paddedHeight;
        }

        return positionY * scaleY;
    }

    /**
     * Detects human poses in the provided image and returns a list of detected people and their poses.
     *
     * @param bitmap The input image in which human poses are to be detected.
     * @return A list of {@link Person} objects representing the detected people and their poses.
     */
    public final List<Person> detect(Bitmap bitmap) {
        // Timing starts before preprocessing, so inferenceTimeNanos also covers resizing, padding
        // and output parsing.
        long startNanos = SystemClock.elapsedRealtimeNanos(); // 记录开始时间(单位为纳秒)
        // 预处理图像
        TensorImage preprocessedImage = preprocess(bitmap);

        // The buffer is sized from the output shape read at construction, and the same size is
        // used in both input modes.
        TensorBuffer outputBuffer = TensorBuffer.createFixedSize(this.outputShape, DataType.FLOAT32); // outputBuffer为张量结构数据，用于接收模型输出

        // Reshapes input 0 to the padded image shape with a leading batch dimension of 1, for
        // example [1, 160, 256, 3] for a 640x360 frame. allocateTensors must follow the resize
        // before run.
        if (inputSizeMode == InputSizeMode.Dynamic) {
            // 设置输入参数的形状，并为输入、输出张量分配内存空间
            int[] newInputShape = new int[preprocessedImage.getTensorBuffer().getShape().length + 1];
            newInputShape[0] = 1;
            System.arraycopy(preprocessedImage.getTensorBuffer().getShape(), 0, newInputShape, 1, preprocessedImage.getTensorBuffer().getShape().length);

            interpreter.resizeInput(0, newInputShape, true);
            interpreter.allocateTensors();
        }

        // 开始推理并获取结果
        interpreter.run(
                preprocessedImage.getBuffer(),
                ((Buffer) outputBuffer.getBuffer()).rewind()
        );
        // The flat float array lays person records back to back, which is the layout parseOutput
        // walks through.
        List<Person> people = parseOutput(outputBuffer.getFloatArray());

        long endNanos = SystemClock.elapsedRealtimeNanos(); // 记录结束时间(单位为纳秒)
        inferenceTimeNanos = endNanos - startNanos; // 计算推理耗时

        return people;
    }

    @Override
    @NonNull
    public List<Person> runTask(@NonNull ImageFrame input) {
        // Picks the frame's bitmap first, then an NV21 buffer decoded with the frame's size and
        // rotation, then a blank ARGB_8888 bitmap of the frame size. detect therefore always gets
        // a bitmap, though the blank fallback throws if the width or height is not positive.
        Bitmap sourceBitmap = input.getBitmap();
        if (sourceBitmap == null && input.getBuffer() != null) {
            sourceBitmap = ImageUtils.decodeNv21(
                    input.getBuffer(),
                    new CropOptions.CropOptionsBuilder().setWidth(input.getWidth()).setHeight(input.getHeight()).setRotationDegrees(input.getRotation()).build()
            );
        }
        if (sourceBitmap == null) {
            sourceBitmap = Bitmap.createBitmap(
                    input.getWidth(),
                    input.getHeight(),
                    Bitmap.Config.ARGB_8888
            );
        }
        return detect(sourceBitmap);
    }

    /**
     * Parses model output and converts it into a list of detected persons.
     *
     * @param outputs The model's output as an array of floating-point values.
     * @return A list of {@link Person} objects representing detected persons and their poses.
     */
    public final List<Person> parseOutput(float[] outputs) {
        // Each record is outputShape[2] floats long: 17 keypoints as (y, x, score) at 0..50, the
        // box as top, left, bottom, right at 51..54, and the person score at 55, so a record must
        // be at least 56 floats. Coordinates stay as model-input fractions until postprocessing
        // maps them.
        List<Person> persons = new ArrayList<>();

        // 循环处理输出的原始数据
        for (int i = 0; i < outputs.length; i += this.outputShape[2]) {
            float score = outputs[i + 55];
            // Records scoring below 0.11 are dropped; a score of exactly 0.11 is kept.
            if (score >= 0.11f) { // 检测到了人物
                float[] rawKeyPoints = Arrays.copyOfRange(outputs, i, i + 51); // 一个人共有17个关键点:51=17*3(3 表示一个身体部位的(y,x,置信度))
                List<KeyPoint> keyPoints = new ArrayList<>();
                // Index j selects the body part through BodyPart.fromIndex. PointF takes (x, y),
                // while the record stores y first.
                for (int j = 0; j < 17; ++j) {
                    float y = rawKeyPoints[j * 3];
                    float x = rawKeyPoints[j * 3 + 1];
                    float partScore = rawKeyPoints[j * 3 + 2];

                    keyPoints.add(
                            new KeyPoint(
                                    BodyPart.fromIndex(j),
                                    new PointF(x, y),
                                    partScore
                            )
                    );
                }
                float boxTop = outputs[i + 51];
                float boxLeft = outputs[i + 52];
                float boxBottom = outputs[i + 53];
                float boxRight = outputs[i + 54];
                // RectF takes left, top, right, bottom, so the stored top-left-bottom-right order
                // is rearranged here.
                RectF boundingBox = new RectF(
                        boxLeft,
                        boxTop,
                        boxRight,
                        boxBottom
                );

                persons.add(
                        new Person(
                                keyPoints,
                                boundingBox,
                                score
                        )
                );
            }
        }

        // When no person passes the threshold, an immutable empty list is returned and the tracker
        // is not called for this frame. The other paths return a new ArrayList.
        if (persons.isEmpty()) return Collections.emptyList();

        // Postprocess
        if (tracker == null) {
            // Without a tracker, keypoint coordinates and the box are overwritten in place with
            // source-pixel positions.
            for (Person person : persons) {
                for (KeyPoint keyPoint : person.getAllPoseLandmarks()) {
                    keyPoint.setPosition(mapPoint(keyPoint.getPosition().x, keyPoint.getPosition().y));
                }
                RectF box = person.getBoundingBox();
                box.set(mapX(box.left), mapY(box.top), mapX(box.right), mapY(box.bottom));
            }
            return persons;
        } else {
            // The tracker receives unmapped, model-space persons stamped with wall-clock
            // milliseconds times 1000. Its output is then mapped into new objects that carry the
            // tracker's id and score.
            List<Person> trackedEntities = tracker.track(persons, System.currentTimeMillis() * 1000);
            List<Person> trackedPersons = new ArrayList<>();

            for (Person trackedEntity : trackedEntities) {
                List<KeyPoint> keyPoints = new ArrayList<>();

                for (KeyPoint keyPoint : trackedEntity.getAllPoseLandmarks()) {
                    keyPoints.add(
                            new KeyPoint(
                                    keyPoint.getBodyPart(),
                                    mapPoint(keyPoint.getPosition().x, keyPoint.getPosition().y),
                                    keyPoint.getScore()
                            )
                    );
                }

                float boxLeft = mapX(trackedEntity.getBoundingBox().left);
                float boxTop = mapY(trackedEntity.getBoundingBox().top);
                float boxRight = mapX(trackedEntity.getBoundingBox().right);
                float boxBottom = mapY(trackedEntity.getBoundingBox().bottom);
                RectF boundingBox = new RectF(
                        boxLeft,
                        boxTop,
                        boxRight,
                        boxBottom
                );

                trackedPersons.add(
                        new Person(
                                trackedEntity.getId(),
                                keyPoints,
                                boundingBox,
                                trackedEntity.getScore()
                        )
                );
            }

            return trackedPersons;
        }
    }

    /**
     * Each call creates a new tracker, which discards earlier tracking state; OFF and null both
     * clear the tracker.
     */
    public void setTrackingMode(TrackingMode mode) {
        Tracker tracker;
        if (mode == TrackingMode.BOUNDING_BOX) {
            tracker = new BoundingBoxTracker();
        } else if (mode == TrackingMode.KEY_POINTS) {
            tracker = new KeyPointTracker();
        } else {
            tracker = null;
        }
        this.tracker = tracker;
    }

    public final TensorImage preprocess(Bitmap bitmap) {
        // The source size is recorded first because the branch below and the later mapping both
        // depend on it. Dynamic mode uses 256 for the target side, while Fixed mode uses the
        // model's [1] and [2] dimensions.
        sourceWidth = bitmap.getWidth();
        sourceHeight = bitmap.getHeight();
        int inputHeight = inputSizeMode == InputSizeMode.Dynamic ? 256 : this.inputShape[1]; // 模型输入图像的高度(单位像素)
        int inputWidth = inputSizeMode == InputSizeMode.Dynamic ? 256 : this.inputShape[2]; // 模型输入图像的宽度(单位像素)

        // Step1: Resize
        ResizeOp resizeOp;
        // For a 640x360 source at 256, the ratio is 0.4, scaledHeight is ceil(144) = 144 and
        // paddedHeight is ceil(4.5) * 32 = 160. Square frames take the else branch.
        if (sourceWidth > sourceHeight) { // 原始照片的宽大于高时，以模型输入图片的宽度为准，重新计算高度并缩放
            this.paddedWidth = inputWidth;
            float scaledRatio = inputWidth * 1.0f / sourceWidth; // 缩放比例
            this.scaledHeight = (int) Math.ceil(sourceHeight * scaledRatio); // 按照缩放比例计算的高度
            this.paddedHeight = (int) (Math.ceil(this.scaledHeight / 32f) * 32); // 按32的倍数向上取整
            resizeOp = new ResizeOp(
                    scaledHeight, inputWidth,
                    ResizeOp.ResizeMethod.BILINEAR
            );
        } else {
            // For a 480x640 source at 256, the ratio is 0.4, scaledWidth is 192 and paddedWidth is
            // 192, which is already a multiple of 32.
            this.paddedHeight = inputHeight;
            float scaledRatio = inputHeight * 1.0f / sourceHeight;
            this.scaledWidth = (int) Math.ceil(sourceWidth * scaledRatio);
            this.paddedWidth = (int) (Math.ceil(this.scaledWidth / 32f) * 32); // 按32的倍数向上取整
            resizeOp = new ResizeOp(
                    inputHeight, scaledWidth,
                    ResizeOp.ResizeMethod.BILINEAR
            );
        }

        // Step2: Padding
        ResizeWithCropOrPadOp padOp;
        // Dynamic pads only to the 32-aligned size, while Fixed pads or crops to the full model
        // size. ResizeWithCropOrPadOp centers the image, which is why mapX and mapY subtract half
        // of the padding.
        if (inputSizeMode == InputSizeMode.Dynamic) {
            padOp = new ResizeWithCropOrPadOp(
                    paddedHeight,
                    paddedWidth
            );
        } else {
            padOp = new ResizeWithCropOrPadOp(
                    inputHeight,
                    inputWidth
            );
        }

        // Image processing chain
        ImageProcessor imageProcessor = new ImageProcessor.Builder()
                .add(resizeOp) // ResizeWithCropOrPadOp,ResizeOp均是ImageOperator的实现类
                .add(padOp)
                .build();

        // Preprocess the image and convert it into a TensorImage for detection.
        TensorImage tensorImage = new TensorImage(DataType.UINT8);
        // Pixels stay as UINT8 values through the resize and the padding.
        tensorImage.load(bitmap);
        return imageProcessor.process(tensorImage);
    }

    /**
     * Enum class for controlling the model input size.
     */
    public enum InputSizeMode {
        /**
         * 使用原始图像的`放缩+填充`的大小作为模型的输入
         */
        Dynamic,

        /**
         * 使用设置的`模型的输入`作为模型的输入
         */
        Fixed
    }

    /**
     * Enum class for controlling id tracking.
     */
    public enum TrackingMode {
        /**
         * OFF has no branch of its own in setTrackingMode and falls through to clearing the
         * tracker.
         */
        OFF,
        BOUNDING_BOX,
        KEY_POINTS
    }
}
