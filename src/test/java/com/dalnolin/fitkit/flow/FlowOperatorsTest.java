/*
 * Tests the FlowOperators wrappers from Java by running each suspend call inside runBlocking. The
 * helper run hands a Java lambda to runBlocking as the coroutine body and returns its result, and
 * toList collects a flow into a new list through that helper. The tests cover the flow and
 * channelFlow builders, emitAll from a flow and from a channel, filter, first and the read-only
 * asStateFlow view.
 */
package com.dalnolin.fitkit.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.StateFlowKt;
import org.junit.Test;

public class FlowOperatorsTest {

    private static Object run(Function2<CoroutineScope, Continuation<? super Object>, Object> block)
            throws InterruptedException {
        // runBlocking blocks the calling thread until the coroutine ends; EmptyCoroutineContext
        // gives it no extra context elements.
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, block);
    }

    private static Object toList(Flow<?> flow) throws InterruptedException {
        // The third argument is the continuation that runBlocking supplies to the suspend body.
        return run((scope, cont) -> FlowKt.toList(flow, new ArrayList<>(), cont));
    }

    @Test
    public void flowAndChannelFlowBuildFlows() throws Exception {
        // The builder's body forwards every value of flowOf(1, 2, 3) to its collector through
        // emitAll.
        Flow<Integer> forwarded = FlowOperators.flow((collector, c) -> FlowOperators.emitAll(collector, FlowKt.flowOf(1, 2, 3), c));
        assertEquals(List.of(1, 2, 3), toList(forwarded));

        // Each send suspends on the producer channel; the lambda must return Unit.INSTANCE because
        // it stands in for a suspend function returning Unit.
        Flow<Integer> sent = FlowOperators.channelFlow((producer, c) -> {
            producer.send(4, c);
            producer.send(5, c);
            return Unit.INSTANCE;
        });
        assertEquals(List.of(4, 5), toList(sent));
    }

    @Test
    public void emitAllForwardsAChannel() throws Exception {
        // produceIn needs a CoroutineScope, so the runBlocking scope is passed; the channel's
        // producer then lives inside the blocking call and is done before it returns.
        Object values = run((scope, cont) -> FlowKt.toList(
                FlowOperators.flow((collector, c) -> FlowOperators.emitAll(collector, FlowKt.produceIn(FlowKt.flowOf(6, 7), scope), c)),
                new ArrayList<>(), cont));
        assertEquals(List.of(6, 7), values);
    }

    @Test
    public void filterAndFirstSelectByPredicate() throws Exception {
        Flow<Integer> numbers = FlowKt.flowOf(1, 2, 3, 4);
        // The even predicate keeps 2 and 4 of 1..4 in their original order.
        assertEquals(List.of(2, 4), toList(FlowOperators.filter(numbers, (value, c) -> value % 2 == 0)));
        // first stops at the earliest value above 2, which is 3.
        assertEquals(3, run((scope, cont) -> FlowOperators.first(numbers, (value, c) -> value > 2, cont)));
    }

    @Test
    public void asStateFlowExposesTheMutableValue() {
        MutableStateFlow<Integer> source = StateFlowKt.MutableStateFlow(1);
        StateFlow<Integer> exposed = FlowOperators.asStateFlow(source);
        // The value is changed after the view is taken, so the assertion shows the view reads
        // through to the source.
        source.setValue(2);
        assertEquals(Integer.valueOf(2), exposed.getValue());
        // The view is not a MutableStateFlow, so a caller cannot cast it back to write values.
        assertFalse(exposed instanceof MutableStateFlow);
    }
}
