/*
 * Checks the completion rules of Task and TaskCompletionSource. The first outcome set wins,
 * continuations see the source's outcome and pass its failure on unchanged, listeners added after
 * completion still fire, and a cancelled token wins over a later result.
 */
package com.dalnolin.fitkit.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import org.junit.Test;

public class TasksTest {

  @Test
  public void continuationsPassASourceFailureOnUnchanged() throws Exception {
    TaskCompletionSource<String> source = new TaskCompletionSource<>();
    Task<Integer> length = source.getTask().continueWith(Runnable::run, t -> t.getResult().length());
    IllegalStateException thrown = new IllegalStateException();
    Task<Integer> failing = source.getTask().continueWith(Runnable::run, t -> {
      throw thrown;
    });
    source.setResult("four");
    // The source already has a result, so this exception is ignored and length still gets 4.
    source.setException(new IOException());
    assertEquals(4, (int) Tasks.await(length));
    assertSame(thrown, failing.getException());

    TaskCompletionSource<String> failed = new TaskCompletionSource<>();
    IOException cause = new IOException();
    failed.setException(cause);
    failed.setResult("ignored");
    assertSame(cause, failed.getTask().getException());
    // Reading getResult on the failed source makes next fail with the very same IOException as its
    // cause, not with a wrapper around it.
    Task<Integer> next = failed.getTask().continueWith(Runnable::run, t -> t.getResult().length());
    ExecutionException e = assertThrows(ExecutionException.class, () -> Tasks.await(next));
    assertSame(cause, e.getCause());
  }

  @Test
  public void listenersAddedAfterCompletionStillFire() {
    List<Object> seen = new ArrayList<>();
    TaskCompletionSource<String> ok = new TaskCompletionSource<>();
    ok.setResult("done");
    ok.getTask().addOnSuccessListener(Runnable::run, seen::add)
        .addOnFailureListener(Runnable::run, seen::add);
    IOException cause = new IOException();
    TaskCompletionSource<String> failed = new TaskCompletionSource<>();
    // This success listener is added before the failure and never fires; the failure listener
    // added after it receives the exception, so seen holds exactly "done" and cause.
    failed.getTask().addOnSuccessListener(Runnable::run, seen::add);
    failed.setException(cause);
    failed.getTask().addOnFailureListener(Runnable::run, seen::add);
    assertEquals(List.of("done", cause), seen);
  }

  @Test
  public void cancellingTheTokenCancelsTheTask() {
    CancellationTokenSource tokenSource = new CancellationTokenSource();
    TaskCompletionSource<String> source = new TaskCompletionSource<>(tokenSource.getToken());
    tokenSource.cancel();
    // The result set after cancellation is ignored, and awaiting the task throws
    // CancellationException.
    source.setResult("late");
    assertTrue(source.getTask().isCanceled());
    assertFalse(source.getTask().isSuccessful());
    assertThrows(CancellationException.class, () -> Tasks.await(source.getTask()));
  }
}
