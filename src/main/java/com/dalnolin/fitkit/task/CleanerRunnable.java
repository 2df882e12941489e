/*
 * Cleaner thread loop that takes each enqueued reference and cleans it until the shared set is
 * empty.
 */
package com.dalnolin.fitkit.task;

import java.lang.ref.ReferenceQueue;
import java.util.Set;

public final class CleanerRunnable implements Runnable {

  public final ReferenceQueue queue;
  public final Set cleanables;

  public CleanerRunnable(ReferenceQueue queue, Set cleanables) {
    this.queue = queue;
    this.cleanables = cleanables;
  }

  @Override
  public final void run() {
    while (!cleanables.isEmpty()) {
      // remove() blocks until a reference is enqueued; interrupts are ignored.
      try {
        ((CleanerRef) queue.remove()).clean();
      } catch (InterruptedException ignored) {
      }
    }
  }
}
