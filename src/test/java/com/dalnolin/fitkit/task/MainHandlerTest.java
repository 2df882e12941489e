/*
 * Checks that MainHandler runs submitted callables on its own thread named "MLHandler", and that
 * it turns a thrown checked exception into a failed task.
 */
package com.dalnolin.fitkit.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import com.dalnolin.fitkit.exceptions.ProcessingException;
import com.dalnolin.fitkit.tasks.Tasks;
import java.io.IOException;
import java.util.concurrent.ExecutionException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainHandlerTest {

  @Test
  public void submitRunsOnTheHandlerThreadAndSettlesTheTask() throws Exception {
    MainHandler handler = MainHandler.getInstance();
    assertEquals("MLHandler", Tasks.await(handler.submit(() -> Thread.currentThread().getName())));

    IOException cause = new IOException();
    // Tasks.await rethrows a failure as an ExecutionException; its cause is a ProcessingException
    // with error code 13, which keeps the original IOException as its own cause.
    ExecutionException e = assertThrows(ExecutionException.class,
        () -> Tasks.await(handler.submit(() -> {
          throw cause;
        })));
    assertEquals(13, ((ProcessingException) e.getCause()).getErrorCode());
    assertSame(cause, e.getCause().getCause());
  }
}
