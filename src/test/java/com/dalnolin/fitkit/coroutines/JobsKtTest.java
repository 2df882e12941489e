/*
 * Tests the job helpers: parent-child cancellation, ensureActive throwing once a job is cancelled,
 * and a future cancelled together with the continuation it was tied to. A null parent gives a root
 * job, and the $default variants take a mask that marks arguments as left out.
 */
package com.dalnolin.fitkit.coroutines;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CancellationException;
import java.util.concurrent.FutureTask;

import kotlin.Unit;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CancellableContinuationKt;
import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;
import org.junit.Test;

public class JobsKtTest {

   @Test
   public void cancellingAParentCancelsItsChildAndEnsureActiveThrows() {
      // A null parent gives a root job.
      CompletableJob parent = JobsKt.createJob(null);
      CompletableJob child = JobsKt.createJob(parent);
      // Mask 1 drops the given parent.
      CompletableJob orphan = JobsKt.createJob$default(parent, 1, null);
      // An active job passes ensureActive without throwing.
      JobsKt.ensureActive(child);

      // Cancelling with a null cause cancels the parent and every child that is linked to it.
      JobsKt.cancelScope(parent, null);
      assertTrue(child.isCancelled());
      assertFalse(orphan.isCancelled());
      assertThrows(CancellationException.class, () -> JobsKt.ensureActive(child));
      // The cast selects the overload that takes a context. A Job is itself a context element, so
      // the check finds the cancelled job there.
      assertThrows(CancellationException.class, () -> JobsKt.ensureActive((CoroutineContext) child));

      // Mask 1 leaves out the cause, so the orphan is cancelled with the default cause.
      JobsKt.cancelScope$default(orphan, null, 1, null);
      assertTrue(orphan.isCancelled());
   }

   @Test
   public void futureIsCancelledWithItsContinuation() throws Exception {
      FutureTask<Object> future = new FutureTask<>(() -> null);
      CoroutineBuilders.runBlockingCoroutine(EmptyCoroutineContext.INSTANCE, (scope, cont) -> {
         // UNDISPATCHED runs the child at once, up to its suspension, so cancelFuture has already
         // been registered before the next check.
         Job job = CoroutineBuilders.launchCoroutine(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.UNDISPATCHED,
               (s, c) -> CancellableContinuationKt.suspendCancellableCoroutine(continuation -> {
                  JobsKt.cancelFuture(continuation, future);
                  return Unit.INSTANCE;
               }, c));
         assertFalse(future.isCancelled());
         // Cancelling the job cancels the suspended continuation, and that cancels the future tied
         // to it.
         job.cancel(null);
         return Unit.INSTANCE;
      });
      // runBlocking has returned, so the child's cancellation has finished by now.
      assertTrue(future.isCancelled());
   }
}
