/*
 * Phantom reference that pairs an object with its cleanup action; the shared set keeps the
 * reference reachable until clean() runs.
 */
package com.dalnolin.fitkit.task;

import java.lang.ref.PhantomReference;
import java.lang.ref.ReferenceQueue;
import java.util.Set;

public final class CleanerRef extends PhantomReference implements Cleaner.Cleanable {
  public final Set cleanables;
  public final Runnable cleanupAction;

  public CleanerRef(Object obj, ReferenceQueue referenceQueue, Set cleanables, Runnable runnable,
      PhantomToken phantomToken) {
    super(obj, referenceQueue);
    this.cleanables = cleanables;
    this.cleanupAction = runnable;
  }

  @Override
  public final void clean() {
    // Removal succeeds only for the first caller, so a second clean() does nothing.
    if (this.cleanables.remove(this)) {
      clear();
      this.cleanupAction.run();
    }
  }
}
