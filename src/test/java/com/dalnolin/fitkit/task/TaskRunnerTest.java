/*
 * Drives a ResourceTask subclass that counts its load and unload calls through callAsync and
 * releaseAsync. Load happens lazily before the first callable, and again after the last release
 * has unloaded. Failures thrown by a callable come back wrapped in a ProcessingException. A
 * cancelled token cancels the task whether it fires before the queued run or during the callable.
 */
package com.dalnolin.fitkit.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.dalnolin.fitkit.exceptions.ProcessingException;
import com.dalnolin.fitkit.tasks.CancellationTokenSource;
import com.dalnolin.fitkit.tasks.Task;
import com.dalnolin.fitkit.tasks.Tasks;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import org.junit.Test;

public class TaskRunnerTest {

  /** Counts loads and unloads, and checks that load runs while the serial queue is owned. */
  static class CountingTask extends ResourceTask<String, TaskInput> {
    int loads;
    int unloads;

    @Override
    public void load() {
      // load must run on the thread that currently owns the task's serial queue, so a load made
      // outside that queue fails this assertion.
      assertSame(Thread.currentThread(), taskQueue.ownerThread.get());
      loads++;
    }

    @Override
    public void unload() {
      unloads++;
    }

    @Override
    public String runTask(TaskInput input) {
      return "ran";
    }
  }

  /**
   * JUnit makes a new test instance for each test method, so each test starts with fresh counters
   * and an uncancelled token.
   */
  private final CountingTask runner = new CountingTask();
  private final CancellationTokenSource token = new CancellationTokenSource();

  @Test
  public void loadsOnceRunsCallablesAndReloadsAfterTheLastRelease() throws Exception {
    ExecutorService pool = Executors.newFixedThreadPool(2);
    runner.retain();
    runner.retain();
    assertEquals("ran", Tasks.await(runner.callAsync(pool, () -> runner.runTask(null),
        token.getToken())));
    assertEquals("two", Tasks.await(runner.callAsync(pool, () -> "two", token.getToken())));
    assertEquals(1, runner.loads);

    // Two retains need two releases: the first only lowers the count, the second unloads, and a
    // third release throws at once instead of returning a task.
    Tasks.await(runner.releaseAsync(pool));
    assertEquals(0, runner.unloads);
    Tasks.await(runner.releaseAsync(pool));
    assertEquals(1, runner.unloads);
    assertThrows(IllegalStateException.class, () -> runner.releaseAsync(pool));

    runner.retain();
    Tasks.await(runner.callAsync(pool, () -> "again", token.getToken()));
    assertEquals(2, runner.loads);
    pool.shutdown();
  }

  @Test
  public void runtimeErrorsBecomeProcessingExceptionWithCode13() throws Exception {
    runner.retain();
    IllegalArgumentException cause = new IllegalArgumentException();
    Task<String> task = runner.callAsync(Runnable::run, () -> {
      throw cause;
    }, token.getToken());
    ExecutionException e = assertThrows(ExecutionException.class, () -> Tasks.await(task));
    assertEquals(13, ((ProcessingException) e.getCause()).getErrorCode());
    assertSame(cause, e.getCause().getCause());
  }

  @Test
  public void cancellationBeforeOrDuringTheRunCancelsTheTask() {
    runner.retain();
    List<Runnable> held = new ArrayList<>();
    Task<String> queued = runner.callAsync(held::add, () -> "never", token.getToken());
    token.cancel();
    // The held runnable runs only after the token is cancelled, so the task ends cancelled and
    // load is never called.
    held.get(0).run();
    assertTrue(queued.isCanceled());
    assertEquals(0, runner.loads);
    assertTrue(runner.callAsync(Runnable::run, () -> "never", token.getToken()).isCanceled());

    CancellationTokenSource other = new CancellationTokenSource();
    Task<String> during = runner.callAsync(Runnable::run, () -> {
      other.cancel();
      return "late";
    }, other.getToken());
    assertTrue(during.isCanceled());
  }
}
