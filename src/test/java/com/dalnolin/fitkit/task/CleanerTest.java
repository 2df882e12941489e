/*
 * Checks that an action registered with a Cleaner does not run until clean is called, and then
 * runs exactly once even when clean is called a second time.
 */
package com.dalnolin.fitkit.task;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.atomic.AtomicInteger;
import org.junit.Test;

public class CleanerTest {

  @Test
  public void registeredActionRunsOnceOnClean() {
    Cleaner cleaner = Cleaner.startCleaner();
    AtomicInteger runs = new AtomicInteger();
    Object resource = new Object();

    Cleaner.Cleanable cleanable = cleaner.register(resource, runs::incrementAndGet);
    assertEquals(0, runs.get());

    cleanable.clean();
    cleanable.clean();

    assertEquals(1, runs.get());
  }
}
