package com.dalnolin.fitkit.coroutines;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CancellableContinuation;
import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;

import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Thin static entry points that forward to kotlinx.coroutines.JobKt, adding no logic of their
 * own.
 */
public final class JobsKt {
   @NotNull
   public static final CompletableJob launchJob(@Nullable Job parent) {
      return JobKt.Job(parent);
   }

   /**
    * Applies the default that mask selects, as Kotlin's synthetic JobKt.Job$default does (Java
    * cannot call it): bit 1 gives no parent.
    */
   public static CompletableJob launchJob$default(Job parent, int mask, Object marker) {
      if ((mask & 1) != 0) parent = null;
      return JobKt.Job(parent);
   }

   public static final void cancelScope(@NotNull CoroutineContext $this$cancelScope, @Nullable CancellationException cause) {
      JobKt.cancel($this$cancelScope, cause);
   }

   public static void cancelScope$default(CoroutineContext $this$cancelScope, CancellationException cause, int mask, Object marker) {
      if ((mask & 1) != 0) cause = null;
      JobKt.cancel($this$cancelScope, cause);
   }

   /**
    * The future's cancellation is tied to the continuation by JobKt, not here.
    */
   public static final void cancelFuture(@NotNull CancellableContinuation<?> $this$cancelFuture, @NotNull Future<?> job) {
      JobKt.cancelFutureOnCancellation($this$cancelFuture, job);
   }

   public static final void ensureActive(@NotNull CoroutineContext $this$ensureActive) {
      JobKt.ensureActive($this$ensureActive);
   }

   /**
    * Overload for a Job receiver, so callers need not wrap it in a context.
    */
   public static final void ensureActive(@NotNull Job $this$ensureActive) {
      JobKt.ensureActive($this$ensureActive);
   }
}
