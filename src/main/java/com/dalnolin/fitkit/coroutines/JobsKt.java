package com.dalnolin.fitkit.coroutines;

import com.dalnolin.fitkit.coroutinecore.CoroutineContext;

import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Thin static entry points that forward to JobHelpers and FutureHelpers, adding no logic of their
 * own.
 */
public final class JobsKt {
   @NotNull
   public static final CompletableJob launchJob(@Nullable Job parent) {
      return JobHelpers.createJob(parent);
   }

   /**
    * Forwards mask and marker unchanged to the matching $default helper, so that helper picks
    * which arguments take defaults.
    */
   public static CompletableJob launchJob$default(Job parent, int mask, Object marker) {
      return JobHelpers.createJob$default(parent, mask, marker);
   }

   public static final void cancelScope(@NotNull CoroutineContext $this$cancelScope, @Nullable CancellationException cause) {
      JobHelpers.cancel($this$cancelScope, cause);
   }

   public static void cancelScope$default(CoroutineContext $this$cancelScope, CancellationException cause, int mask, Object marker) {
      JobHelpers.cancel$default($this$cancelScope, cause, mask, marker);
   }

   /**
    * The future's cancellation is tied to the continuation by FutureHelpers, not here.
    */
   public static final void cancelFuture(@NotNull CancellableContinuation<?> $this$cancelFuture, @NotNull Future<?> job) {
      FutureHelpers.cancelFutureOnCancellation($this$cancelFuture, job);
   }

   public static final void ensureActive(@NotNull CoroutineContext $this$ensureActive) {
      JobHelpers.ensureActive($this$ensureActive);
   }

   /**
    * Overload for a Job receiver, so callers need not wrap it in a context.
    */
   public static final void ensureActive(@NotNull Job $this$ensureActive) {
      JobHelpers.ensureActive($this$ensureActive);
   }
}
