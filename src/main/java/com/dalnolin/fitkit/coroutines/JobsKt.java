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
   public static final CompletableJob createJob(@Nullable Job parent) {
      return JobKt.Job(parent);
   }

   /**
    * Applies the default that mask selects, as Kotlin's synthetic JobKt.Job$default does (Java
    * cannot call it): bit 1 gives no parent.
    */
   public static CompletableJob createJob$default(Job parent, int mask, Object marker) {
      if ((mask & 1) != 0) parent = null;
      return JobKt.Job(parent);
   }

   public static final void cancelScope(@NotNull CoroutineContext context, @Nullable CancellationException cause) {
      JobKt.cancel(context, cause);
   }

   public static void cancelScope$default(CoroutineContext context, CancellationException cause, int mask, Object marker) {
      if ((mask & 1) != 0) cause = null;
      JobKt.cancel(context, cause);
   }

   /**
    * The future's cancellation is tied to the continuation by JobKt, not here.
    */
   public static final void cancelFuture(@NotNull CancellableContinuation<?> continuation, @NotNull Future<?> future) {
      JobKt.cancelFutureOnCancellation(continuation, future);
   }

   public static final void ensureActive(@NotNull CoroutineContext context) {
      JobKt.ensureActive(context);
   }

   /**
    * Overload for a Job receiver, so callers need not wrap it in a context.
    */
   public static final void ensureActive(@NotNull Job job) {
      JobKt.ensureActive(job);
   }
}
