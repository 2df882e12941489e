/*
 * Exposes kotlinx.coroutines flow builders and operators to Java as static methods; each
 * suspending call takes an explicit Continuation and returns Object, following the Kotlin
 * convention for calling suspend functions from Java.
 */
package com.dalnolin.fitkit.flow;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.channels.ProducerScope;
import kotlinx.coroutines.channels.ReceiveChannel;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Each method forwards its arguments unchanged to a single method of kotlinx.coroutines' FlowKt and
 * adds no logic of its own.
 */
public final class FlowOperators {
    /**
     * Gives a read-only StateFlow view of source; new values must still be written through the
     * MutableStateFlow itself.
     */
    @NotNull
    public static final <T> StateFlow<T> asStateFlow(@NotNull MutableStateFlow<T> source) {
        return FlowKt.asStateFlow(source);
    }

    /**
     * The block runs with a ProducerScope it can send values into, once for each collection of the
     * returned flow.
     */
    @NotNull
    public static final <T> Flow<T> channelFlow(@NotNull Function2<? super ProducerScope<? super T>, ? super Continuation<? super Unit>, ? extends Object> block) {
        return FlowKt.channelFlow(block);
    }

    /**
     * The predicate is a suspend lambda, so when called from Java it receives a Continuation as
     * well as the element.
     */
    @NotNull
    public static final <T> Flow<T> filter(@NotNull Flow<? extends T> source,
            @NotNull Function2<? super T, ? super Continuation<? super Boolean>, ? extends Object> predicate) {
        return FlowKt.filter(source, predicate);
    }

    /**
     * The result is whatever FlowKt.emitAll returns, so it may be null; the two emitAll overloads
     * differ only in the type of source they accept.
     */
    @Nullable
    public static final <T> Object emitAll(@NotNull FlowCollector<? super T> target, @NotNull ReceiveChannel<? extends T> source,
            @NotNull Continuation<? super Unit> completion) {
        return FlowKt.emitAll(target, source, completion);
    }

    @Nullable
    public static final <T> Object emitAll(@NotNull FlowCollector<? super T> target, @NotNull Flow<? extends T> source,
            @NotNull Continuation<? super Unit> completion) {
        return FlowKt.emitAll(target, source, completion);
    }

    public static final void ensureActive(@NotNull FlowCollector<?> target) {
        FlowKt.ensureActive(target);
    }

    /**
     * Suspends until an element passes the predicate; if the flow completes with no match,
     * FlowKt.first throws NoSuchElementException.
     */
    @Nullable
    public static final <T> Object first(@NotNull Flow<? extends T> source,
            @NotNull Function2<? super T, ? super Continuation<? super Boolean>, ? extends Object> predicate,
            @NotNull Continuation<? super T> completion) {
        return FlowKt.first(source, predicate, completion);
    }

    /**
     * The returned flow is cold: block runs anew for every collection and emits through the
     * FlowCollector it is given.
     */
    @NotNull
    public static final <T> Flow<T> flow(@NotNull Function2<? super FlowCollector<? super T>, ? super Continuation<? super Unit>, ? extends Object> block) {
        return FlowKt.flow(block);
    }
}
