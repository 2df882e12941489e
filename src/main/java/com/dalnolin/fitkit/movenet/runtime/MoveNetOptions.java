package com.dalnolin.fitkit.movenet.runtime;

import androidx.annotation.NonNull;

/**
 * 该类定义了`MoveNetDetector`或`MoveNet`检测器的选项配置类。
 * 在该类中，用户可以选择预定义的模型类型、NPU类型，设置线程数，以及指定检测器模式等。
 * 注意：用户应当使用 {@link MoveNetOptions.MoveNetOptionsBuilder} 类构建MoveNetOptions的实例。
 *
 */
public class MoveNetOptions {
    /**
     * The configuration parameters used to create the MoveNet model class.
     */
    public final MoveNetStream detectorMode;
    public final MoveNetDevice npuType;
    public final int numThreads;
    public final MoveNetLighting modelType;
    public final String modelPath;

    /**
     * Copies the builder's current values, so later builder changes do not reach this instance.
     * Unset fields stay null, or 0 for numThreads.
     */
    public MoveNetOptions(@NonNull MoveNetOptions.MoveNetOptionsBuilder builder) {
        this.detectorMode = MoveNetOptions.MoveNetOptionsBuilder.getDetectorMode(builder);
        this.npuType = MoveNetOptions.MoveNetOptionsBuilder.getNpuType(builder);
        this.numThreads = MoveNetOptions.MoveNetOptionsBuilder.getNumThreads(builder);
        this.modelType = MoveNetOptions.MoveNetOptionsBuilder.getModelType(builder);
        this.modelPath = MoveNetOptions.MoveNetOptionsBuilder.getModelPath(builder);
    }

    /**
     * Get the modelPath of the MoveNet model.
     *
     * @return The modelPath of the MoveNet model.
     */
    public String getModelPath() {
        return modelPath;
    }

    /**
     * Get the modelType of the MoveNet model.
     *
     * @return The modelType of the MoveNet model.
     */
    public MoveNetLighting getModelType() {
        return modelType;
    }

    /**
     * Get the NPU type used for tensor operations.
     *
     * @return The NPU type used for tensor operations.
     */
    public MoveNetDevice getNpuType() {
        return npuType;
    }

    /**
     * Get the number of threads used for tensor operations.
     *
     * @return The number of threads used for tensor operations.
     */
    public int getNumThreads() {
        return numThreads;
    }

    @Override
    public String toString() {
        // modelPath is wrapped in single quotes, and a null path prints as 'null'.
        return "MoveNetOptions{" +
                "detectorMode=" + detectorMode +
                ", npuType=" + npuType +
                ", numThreads=" + numThreads +
                ", modelType=" + modelType +
                ", modelPath='" + modelPath + '\'' +
                '}';
    }

    /**
     * Enum class for controlling the detector mode.
     */
    public enum MoveNetStream {
        /**
         * Detect human poses in a live camera stream.
         */
        STREAM,

        /**
         * Detect human poses in a single static image.
         */
        SINGLE_IMAGE
    }

    /**
     * Enum class for controlling the device selection.
     */
    public enum MoveNetDevice {
        /**
         * 使用CPU进行推理运算，可通过numThreads设置线程数
         */
        CPU,
        /**
         * 使用GPU进行推理运算
         */
        GPU,
        /**
         * 使用NNAPI进行推理运算
         */
        NNAPI
    }

    /**
     * Enum class for selecting the model type.
     */
    public enum MoveNetLighting {
        LIGHTING,
        THUNDER,
        MULTI_POSE
    }

    /**
     * Setters return this for chaining and validate nothing. Null values and any thread count are
     * accepted as given.
     */
    public static class MoveNetOptionsBuilder {
        /**
         * The configuration parameters used to create the MoveNet model class.
         */
        public MoveNetStream detectorMode;
        public MoveNetDevice npuType;
        public int numThreads;
        public MoveNetLighting modelType;
        public String modelPath;

        /**
         * These static accessors read the public fields directly and exist for the MoveNetOptions
         * constructor.
         */
        public static MoveNetStream getDetectorMode(MoveNetOptionsBuilder builder) {
            return builder.detectorMode;
        }

        public static MoveNetDevice getNpuType(MoveNetOptionsBuilder builder) {
            return builder.npuType;
        }

        public static int getNumThreads(MoveNetOptionsBuilder builder) {
            return builder.numThreads;
        }

        public static MoveNetLighting getModelType(MoveNetOptionsBuilder builder) {
            return builder.modelType;
        }

        public static String getModelPath(MoveNetOptionsBuilder builder) {
            return builder.modelPath;
        }

        /**
         * Set the number of threads used for tensor operations.
         *
         * @param numThreads The number of threads used for tensor operations.
         * @return The MoveNetOptionsBuilder instance.
         */
        public MoveNetOptionsBuilder setNumThreads(int numThreads) {
            // Not range-checked. 0 is also what build uses when this was never called.
            this.numThreads = numThreads;
            return this;
        }

        /**
         * Set the detector mode of the MoveNet model.
         *
         * @param detectorMode The detector mode of the MoveNet model.
         * @return The MoveNetOptionsBuilder instance.
         */
        public MoveNetOptionsBuilder setDetectorMode(MoveNetStream detectorMode) {
            this.detectorMode = detectorMode;
            return this;
        }

        /**
         * Set the modelType of the MoveNet model.
         *
         * @param modelType The modelType of the MoveNet model.
         * @return The MoveNetOptionsBuilder instance.
         */
        public MoveNetOptionsBuilder setModelType(MoveNetLighting modelType) {
            this.modelType = modelType;
            return this;
        }

        /**
         * Set the NPU type used for tensor operations.
         *
         * @param npuType The NPU type used for tensor operations.
         * @return The MoveNetOptionsBuilder instance.
         */
        public MoveNetOptionsBuilder setNpuType(MoveNetDevice npuType) {
            this.npuType = npuType;
            return this;
        }

        /**
         * The path is stored as given, with no null or existence check.
         */
        public MoveNetOptionsBuilder setModelPath(String modelPath) {
            this.modelPath = modelPath;
            return this;
        }

        /**
         * Build a MoveNetOptions instance with the builder's configuration parameters.
         *
         * @return A MoveNetOptions instance with the builder's configuration parameters.
         */
        public @NonNull MoveNetOptions build() {
            // Each call creates a new independent instance from the current values, so one builder
            // can produce several configurations.
            return new MoveNetOptions(this);
        }
    }
}
