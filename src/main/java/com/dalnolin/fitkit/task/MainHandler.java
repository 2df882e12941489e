package com.dalnolin.fitkit.task;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import androidx.annotation.GuardedBy;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalnolin.fitkit.concurrent.LooperHandler;
import com.dalnolin.fitkit.tasks.Task;
import com.dalnolin.fitkit.tasks.TaskCompletionSource;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

/**
 * Convenience class that can be used to post a runnable to a shared "MLHandler" background thread.
 */
public class MainHandler {

  /**
   * Guards lazy creation of the shared instance.
   */
  public static final Object LOCK = new Object();
  @GuardedBy("LOCK")
  @Nullable
  public static MainHandler instance;

  public Handler handler;

  public MainHandler(Looper looper) {
    handler = new LooperHandler(looper);
  }

  /**
   * Gets an instance of the handler.
   */
  @NonNull
  public static MainHandler getInstance() {
    synchronized (LOCK) {
      if (instance == null) {
        // The handler thread is started once and never quit, so it lives for the rest of the
        // process.
        HandlerThread handlerThread = new HandlerThread("MLHandler", 9);
        handlerThread.start();
        // getLooper blocks until the started thread has prepared its looper.
        Looper looper = handlerThread.getLooper();
        instance = new MainHandler(looper);
      }
      return instance;
    }
  }

  @NonNull
  public static Executor getExecutor() {
    return MainThreadExecutor.INSTANCE;
  }

  public static Handler getHandler(MainHandler mainHandler) {
    return mainHandler.handler;
  }

  /**
   * Submits a callable to be executed on the handler thread, and returns a Task that you can listen
   * to for the result.
   */
  @NonNull
  public <ResultT> Task<ResultT> submit(@NonNull Callable<ResultT> callable) {
    // Exceptions thrown by the callable fail the returned task instead of reaching the handler
    // thread.
    TaskCompletionSource completer = new TaskCompletionSource<>();
    post(new CallableRunnable(callable, completer));
    return completer.getTask();
  }

  /**
   * Post the given Runnable on the handler thread.
   */
  public void post(@NonNull Runnable command) {
    // Runs through the shared executor, which posts to the singleton's handler rather than to this
    // instance's.
    getExecutor().execute(command);
  }
}
