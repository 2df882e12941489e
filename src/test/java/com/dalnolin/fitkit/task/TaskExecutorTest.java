/*
 * Checks that TaskExecutor runs work off the calling thread, and that work queued from one of its
 * own threads waits for the current runnable and then runs on that same thread. It also checks
 * that ExecutorSelector falls back to its supplied executor only when given null.
 */
package com.dalnolin.fitkit.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import org.junit.Test;

public class TaskExecutorTest {

  @Test
  public void workQueuedFromAPoolThreadRunsThereAfterTheCurrentRunnable() throws Exception {
    TaskExecutor executor = new TaskExecutor();
    List<String> order = new ArrayList<>();
    Thread[] threads = new Thread[2];
    CountDownLatch done = new CountDownLatch(1);
    executor.execute(() -> {
      threads[0] = Thread.currentThread();
      executor.execute(() -> {
        threads[1] = Thread.currentThread();
        order.add("inner");
        done.countDown();
      });
      order.add("outer");
    });
    // The latch waits up to ten seconds for the inner runnable; "outer" comes before "inner"
    // because the inner runnable is held until the outer one returns.
    assertTrue(done.await(10, TimeUnit.SECONDS));
    assertNotSame(Thread.currentThread(), threads[0]);
    assertSame(threads[0], threads[1]);
    assertEquals(List.of("outer", "inner"), order);
    executor.getExecutorService().shutdown();
  }

  @Test
  public void selectorPrefersTheCallersExecutor() {
    Executor fallback = Runnable::run;
    Executor own = command -> { };
    ExecutorSelector selector = new ExecutorSelector(() -> fallback);
    assertSame(own, selector.getExecutorOrDefault(own));
    assertSame(fallback, selector.getExecutorOrDefault(null));
  }
}
