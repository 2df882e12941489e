// Stand-in for ML Kit's mini-benchmark worker type (com.google.mlkit.acceleration.internal), which
// no registry serves. A BenchmarkDelegate names its worker class with it; nothing here runs it.
package com.google.mlkit.acceleration.internal;

/** The worker class that runs a mini benchmark for correctness validation. */
public abstract class MiniBenchmarkWorker<OptionsT, InputT, ResultT> {
}
