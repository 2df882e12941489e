// Stand-in for TensorFlow Lite's Interpreter (org.tensorflow.lite.Interpreter), an inference engine
// whose native code runs only on Android. The model it is given is a placeholder text naming the
// model's tensors, one a line: "input|output <data type> <dims...>" ('#' starts a comment). run()
// checks the input's size and fills the output with zeros: no model runs here, so nothing is found
// and no keypoint is made up.
package org.tensorflow.lite;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Runs a model on input tensors and writes its output tensors. */
public class Interpreter {
    private final List<Tensor> inputs = new ArrayList<>();
    private final List<Tensor> outputs = new ArrayList<>();
    private boolean closed;

    public Interpreter(ByteBuffer model, Options options) {
        ByteBuffer bytes = model.duplicate();
        bytes.rewind();
        byte[] text = new byte[bytes.remaining()];
        bytes.get(text);
        for (String line : new String(text, StandardCharsets.UTF_8).split("\n")) {
            String[] words = line.trim().split("\\s+");
            if (words.length < 3 || words[0].startsWith("#")) continue;
            int[] shape = new int[words.length - 2];
            for (int i = 0; i < shape.length; i++) shape[i] = Integer.parseInt(words[i + 2]);
            List<Tensor> tensors = "input".equals(words[0]) ? inputs : outputs;
            tensors.add(new ShapedTensor(tensors.size(), words[0],
                    DataType.valueOf(words[1].toUpperCase(Locale.ROOT)), shape));
        }
        if (inputs.isEmpty() || outputs.isEmpty())
            throw new IllegalArgumentException("The model names no input or no output tensor");
    }

    public Tensor getInputTensor(int inputIndex) {
        return inputs.get(inputIndex);
    }

    public Tensor getOutputTensor(int outputIndex) {
        return outputs.get(outputIndex);
    }

    /**
     * strict is ignored here, unlike TensorFlow Lite.
     */
    public void resizeInput(int inputIndex, int[] dims, boolean strict) {
        checkOpen();
        Tensor input = inputs.get(inputIndex);
        inputs.set(inputIndex, new ShapedTensor(inputIndex, input.name(), input.dataType(), dims.clone()));
    }

    public void allocateTensors() {
        checkOpen();
    }

    /** Checks the input's byte count against input tensor 0 and writes zeros for output tensor 0. */
    public void run(Object input, Object output) {
        checkOpen();
        // Only a ByteBuffer input works here; TensorFlow Lite also takes arrays.
        int inputBytes = ((ByteBuffer) input).remaining();
        if (inputBytes != inputs.get(0).numBytes())
            throw new IllegalArgumentException("Input of " + inputBytes + " bytes for a tensor of "
                    + inputs.get(0).numBytes() + " bytes");
        ByteBuffer out = (ByteBuffer) output;
        // Zeros only, and only for output 0; TensorFlow Lite writes the model's results.
        for (int i = 0; i < outputs.get(0).numBytes(); i++) out.put((byte) 0);
    }

    public void close() {
        closed = true;
    }

    private void checkOpen() {
        if (closed) throw new IllegalStateException("The Interpreter has already been closed.");
    }

    /** Interpreter settings (threads, delegates). */
    public static class Options extends InterpreterApi.Options {
    }

    /** A tensor known by its type and shape alone. */
    private static class ShapedTensor implements Tensor {
        private final int index;
        private final String name;
        private final DataType dataType;
        private final int[] shape;

        ShapedTensor(int index, String name, DataType dataType, int[] shape) {
            this.index = index;
            this.name = name;
            this.dataType = dataType;
            this.shape = shape;
        }

        @Override
        public DataType dataType() {
            return dataType;
        }

        @Override
        public int numDimensions() {
            return shape.length;
        }

        @Override
        public int numBytes() {
            return numElements() * dataType.byteSize();
        }

        @Override
        public int numElements() {
            int count = 1;
            for (int dim : shape) count *= dim;
            return count;
        }

        @Override
        public int[] shape() {
            return shape.clone();
        }

        @Override
        public int[] shapeSignature() {
            return shape.clone();
        }

        @Override
        public int index() {
            return index;
        }

        @Override
        public String name() {
            return name;
        }

        @Override
        public QuantizationParams quantizationParams() {
            // Always zero scale and zero point, whatever the model holds.
            return new QuantizationParams(0f, 0);
        }

        @Override
        public ByteBuffer asReadOnlyBuffer() {
            return ByteBuffer.allocate(numBytes()).asReadOnlyBuffer();
        }
    }
}
