package com.dalnolin.fitkit.coroutines;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Static forwards to kotlinx.coroutines' BuildersKt that add no behaviour of their own.
 */
public final class CoroutineBuilders {
   @Nullable
   public static final <T> Object withContextCoroutine(@NotNull CoroutineContext context, @NotNull Function2<? super CoroutineScope, ? super Continuation<? super T>, ? extends Object> block, @NotNull Continuation<? super T> completion) {
      return BuildersKt.withContext(context, block, completion);
   }

   @NotNull
   public static final Job launchCoroutine(@NotNull CoroutineScope scope, @NotNull CoroutineContext context, @NotNull CoroutineStart start, @NotNull Function2<? super CoroutineScope, ? super Continuation<? super Unit>, ? extends Object> block) {
      return BuildersKt.launch(scope, context, start, block);
   }

   /**
    * Applies the defaults that mask selects, as Kotlin's synthetic BuildersKt.launch$default does
    * (Java cannot call it): bit 1 gives an empty context, bit 2 the DEFAULT start.
    */
   public static Job launchCoroutine$default(CoroutineScope scope, CoroutineContext context, CoroutineStart start, Function2 block, int mask, Object marker) {
      if ((mask & 1) != 0) context = EmptyCoroutineContext.INSTANCE;
      if ((mask & 2) != 0) start = CoroutineStart.DEFAULT;
      return BuildersKt.launch(scope, context, start, block);
   }

   /**
    * Returns exactly what BuildersKt.runBlocking returns for the block.
    */
   public static final <T> T runBlockingCoroutine(@NotNull CoroutineContext context, @NotNull Function2<? super CoroutineScope, ? super Continuation<? super T>, ? extends Object> block) throws InterruptedException {
      return BuildersKt.runBlocking(context, block);
   }

   /**
    * Applies the default that mask selects, as Kotlin's synthetic BuildersKt.runBlocking$default
    * does: bit 1 gives an empty context.
    */
   public static Object runBlockingCoroutine$default(CoroutineContext context, Function2 block, int mask, Object marker) throws InterruptedException {
      if ((mask & 1) != 0) context = EmptyCoroutineContext.INSTANCE;
      return BuildersKt.runBlocking(context, block);
   }
}
