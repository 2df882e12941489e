/*
 * Calls Kotlin flow helpers from Java inside runBlocking: the shared emitter function from
 * FlowEmittersKt must pass a value through to a collector, and IntegerFlow must complete without
 * emitting anything.
 */
package com.dalnolin.fitkit.flow;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.FlowKt;
import org.junit.Test;

public class FlowTest {

    @Test
    @SuppressWarnings("unchecked")
    public void emitterEmitsThroughTheCollector() throws InterruptedException {
        List<Object> seen = new ArrayList<>();
        // The collector records each value synchronously and returns Unit.INSTANCE as its suspend
        // result, so the list reflects the emission order.
        FlowCollector<Object> collector = (value, continuation) -> {
            seen.add(value);
            return Unit.INSTANCE;
        };
        // The continuation from runBlocking is cast to Continuation<Unit> to match the emitter's
        // signature; the emitter is invoked with the collector and the value 7.
        BuildersKt.<Unit>runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) ->
                FlowEmittersKt.getEmitter().invoke(collector, 7, (Continuation<Unit>) continuation));
        assertEquals(List.of(7), seen);
    }

    @Test
    public void integerFlowCollectsToCompletionWithNoValues() throws InterruptedException {
        Object values = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) ->
                FlowKt.toList(new IntegerFlow(), new ArrayList<>(), continuation));
        assertEquals(List.of(), values);
    }
}
