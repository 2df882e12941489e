/*
 * Runs commands on a pool sized to the processor count. Each pool thread has a thread-local deque,
 * so a command submitted while another runs on that thread can run there next instead of going to
 * the pool.
 */
package com.dalnolin.fitkit.task;

import androidx.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.dalnolin.fitkit.concurrent.DelegatingExecutor;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor extends DelegatingExecutor {

  public static final ThreadLocal<Deque<Runnable>> localQueue = new ThreadLocal<>();
  public final ThreadPoolExecutor executor;

  public TaskExecutor() {
    ThreadFactory defaultThreadFactory = Executors.defaultThreadFactory();
    int numCores = Runtime.getRuntime().availableProcessors();
    // Core and maximum size are both the processor count; allowing core timeout ends idle threads
    // after 60 seconds.
    executor = new ThreadPoolExecutor(numCores, numCores, 60L, TimeUnit.SECONDS,
        new LinkedBlockingQueue<Runnable>(), new ThreadFactoryWrapper(defaultThreadFactory));
    executor.allowCoreThreadTimeOut(true);
  }

  public static void runWithLocalQueue(Runnable runnable) {
    Deque<Runnable> deque = new ArrayDeque<>();
    localQueue.set(deque);
    runnable.run();
  }

  // Queues the runnable; if nothing else was queued, runs it and then every runnable queued meanwhile.
  public static void drainQueue(Deque<Runnable> queue, Runnable runnable) {
    Preconditions.checkNotNull(queue);
    queue.add(runnable);
    if (queue.size() <= 1) {
      Runnable currentTask = runnable;
      do {
        currentTask.run();
        queue.removeFirst();
        currentTask = queue.peekFirst();
      } while (currentTask != null);
    }
  }

  @Override
  public final void execute(@NonNull Runnable command) {
    Deque<Runnable> deque = localQueue.get();

    // Example: while A runs, the deque is [A], so execute(B) makes it [A, B] and B runs after A;
    // an execute(C) before then finds size 2 and goes to the pool.
    if (deque != null && deque.size() <= 1) {
      drainQueue(deque, command);
    } else {
      // A thread without a deque, such as one outside the pool, always hands the command to the
      // pool.
      executor.execute(() -> drainQueue(localQueue.get(), command));
    }
  }

  @Override
  @NonNull
  public final ExecutorService getExecutorService() {
    return executor;
  }

  @Override
  @NonNull
  public final Object getExecutor() {
    return executor;
  }

}
