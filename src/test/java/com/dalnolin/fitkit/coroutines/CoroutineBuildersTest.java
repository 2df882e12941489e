/*
 * Runs the coroutine builder wrappers from Java. runBlocking returns the block's value and waits
 * for the children launched in its scope, and withContext runs its block in the given context. The
 * $default variants take a bit mask that marks which arguments are left out and get their
 * defaults.
 */
package com.dalnolin.fitkit.coroutines;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CoroutineName;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import org.junit.Test;

public class CoroutineBuildersTest {

   @Test
   public void runBlockingReturnsTheBlockValueAndWaitsForLaunchedChildren() throws Exception {
      List<String> ran = new ArrayList<>();
      // Mask 1 marks the null context as left out, so it gets its default.
      Object result = CoroutineBuilders.runBlockingCoroutine$default(null, (scope, cont) -> {
         CoroutineBuilders.launchCoroutine((CoroutineScope) scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, c) -> ran.add("explicit"));
         // Mask 3: the null context and start take their defaults.
         CoroutineBuilders.launchCoroutine$default((CoroutineScope) scope, null, null, (s, c) -> ran.add("defaults"), 3, null);
         // Both launched children finish before runBlocking returns, even though the block returns
         // at once.
         return "done";
      }, 1, null);
      assertEquals("done", result);
      // The explicitly configured launch runs before the one using defaults.
      assertEquals(List.of("explicit", "defaults"), ran);
   }

   @Test
   public void withContextRunsTheBlockInTheGivenContext() throws Exception {
      // The continuation of the outer block is passed on, so withContextCoroutine suspends it and
      // then resumes it with the inner result.
      String name = CoroutineBuilders.runBlockingCoroutine(EmptyCoroutineContext.INSTANCE, (scope, cont) ->
            CoroutineBuilders.withContextCoroutine(new CoroutineName("inner"),
                  (s, c) -> s.getCoroutineContext().get(CoroutineName.Key).getName(), cont));
      assertEquals("inner", name);
   }
}
