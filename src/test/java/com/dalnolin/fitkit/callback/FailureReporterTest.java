/*
 * Checks that FailureReporter.report passes the error, null included, to the target unchanged and
 * in call order.
 */
package com.dalnolin.fitkit.callback;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class FailureReporterTest {

    @Test
    public void handsTheErrorToItsTarget() {
        List<Throwable> received = new ArrayList<>();
        Result<String> target = received::add;
        IllegalStateException error = new IllegalStateException("boom");

        FailureReporter.report(target, error);
        FailureReporter.report(target, null);

        assertEquals(Arrays.asList(error, null), received);
    }
}
