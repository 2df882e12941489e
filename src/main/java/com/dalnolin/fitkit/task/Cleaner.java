package com.dalnolin.fitkit.task;

import androidx.annotation.NonNull;

import java.lang.ref.ReferenceQueue;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Utility class to manage phantom references. An object can {@linkplain #register(Object,
 * Runnable) register} to be cleaned. Once the {@link Cleanable} gets notified that the object has
 * become phantom reachable, the supplied action is scheduled for execution. A cleaner can be started
 * with {@link #startCleaner()}, which spawns a background thread that processes the cleaning events.
 */
public class Cleaner {

  /**
   * Phantom references enqueue here once their referents become phantom reachable; the cleaner
   * thread blocks on this queue.
   */
  public final ReferenceQueue referenceQueue = new ReferenceQueue<>();

  /**
   * Keep the phantom ref set so the ref itself won't get gc'd
   */
  public final Set cleanables =
      Collections.synchronizedSet(new HashSet<CleanerRef>());

  /**
   * Action handle returned by register; clean runs the registered action at most once.
   */
  public interface Cleanable {

    void clean();
  }

  /**
   * Starts a new cleaner value with a background thread.
   */
  @NonNull
  public static Cleaner startCleaner() {
    Cleaner cleaner = new Cleaner();
    // Register the cleaner itself so the set of cleanables stays non-empty while it is reachable
    cleaner.register(cleaner, NoOpRunnable.INSTANCE);

    // The thread gets only the queue and the set, not the cleaner, so the running thread does not
    // by itself keep the cleaner reachable.
    ReferenceQueue queue = cleaner.referenceQueue;
    Set cleanables = cleaner.cleanables;
    CleanerRunnable runnable = new CleanerRunnable(queue, cleanables);
    Thread thread = new Thread(runnable, "MlKitCleaner");
    // So that it won't prevent VM exiting
    thread.setDaemon(true);
    // The thread loops until the cleanables set is empty, which happens only after every
    // registered ref, including the cleaner's own, has been cleaned.
    thread.start();
    
    return cleaner;
  }

  /**
   * Registers an object and a cleanup action in its cleaner.
   *
   * @param obj object to be cleaned up when it becomes phantom reachable.
   * @param cleanable action to run when the object gets phantom reachable
   * @return a Cleanable value that can be used to clean up the referent
   */
  @NonNull
  public Cleanable register(@NonNull Object obj, @NonNull Runnable cleanable) {
    // The ref is added to the set before it is returned so it stays strongly reachable until
    // cleaned; an unreferenced phantom ref would never be enqueued.
    CleanerRef ref = new CleanerRef(obj, referenceQueue, cleanables, cleanable, null);
    cleanables.add(ref);
    return ref;
  }
}
