/*
 * Checks that SerialExecutor passes each scheduled runnable to the given executor only after the
 * previous one has finished, keeping submission order. It also checks that a runnable its executor
 * rejects is skipped, so the queue keeps moving.
 */
package com.dalnolin.fitkit.task;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import org.junit.Test;

public class SerialExecutorTest {

  @Test
  public void runsWorkOneAtATimeInOrder() throws Exception {
    SerialExecutor serial = new SerialExecutor();
    ExecutorService pool = Executors.newFixedThreadPool(4);
    List<Integer> order = new ArrayList<>();
    // One-element arrays let the lambdas change the counters, and every access to them goes
    // through the lock on order.
    int[] running = {0};
    int[] maxRunning = {0};
    for (int i = 0; i < 50; i++) {
      int n = i;
      serial.schedule(pool, () -> {
        synchronized (order) {
          maxRunning[0] = Math.max(maxRunning[0], ++running[0]);
        }
        // Yielding between the two locked steps widens the window in which a second task could
        // start, if the serial queue let two run at once.
        Thread.yield();
        synchronized (order) {
          order.add(n);
          running[0]--;
        }
      });
    }
    // Polls every 5 ms for up to ten seconds until all 50 tasks have recorded themselves.
    long deadline = System.currentTimeMillis() + 10_000;
    while (System.currentTimeMillis() < deadline) {
      synchronized (order) {
        if (order.size() == 50) {
          break;
        }
      }
      Thread.sleep(5);
    }
    pool.shutdown();
    assertEquals(50, order.size());
    assertEquals(1, maxRunning[0]);
    for (int i = 0; i < 50; i++) {
      assertEquals(i, (int) order.get(i));
    }
  }

  @Test
  public void movesOnPastARejectedTask() {
    SerialExecutor serial = new SerialExecutor();
    List<String> ran = new ArrayList<>();
    List<Runnable> held = new ArrayList<>();
    // The first task is held so the next two queue behind it.
    serial.schedule(held::add, () -> ran.add("first"));
    serial.schedule(command -> {
      throw new RejectedExecutionException();
    }, () -> ran.add("rejected"));
    serial.schedule(Runnable::run, () -> ran.add("third"));

    // Running the held task adds "first"; the next task is then offered to the rejecting executor
    // and dropped, and "third" runs inline on this thread.
    held.get(0).run();

    assertEquals(List.of("first", "third"), ran);
  }
}
