/*
 * Checks that a Memoizer calls create once for each distinct key and returns the cached value on
 * later gets.
 */
package com.dalnolin.fitkit.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import java.util.concurrent.atomic.AtomicInteger;
import org.junit.Test;

public class MemoizerTest {

  @Test
  public void createsOneValuePerKey() {
    AtomicInteger creations = new AtomicInteger();
    Memoizer<String, StringBuilder> memoizer = new Memoizer<String, StringBuilder>() {
      @Override
      public StringBuilder create(String key) {
        creations.incrementAndGet();
        return new StringBuilder(key);
      }
    };

    StringBuilder a = memoizer.get("a");
    assertSame(a, memoizer.get("a"));
    assertNotSame(a, memoizer.get("b"));
    // One creation for "a", none for the repeated "a" and one for "b" give a count of 2.
    assertEquals(2, creations.get());
  }
}
