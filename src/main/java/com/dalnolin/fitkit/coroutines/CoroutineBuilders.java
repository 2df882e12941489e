package com.dalnolin.fitkit.coroutines;

import com.dalnolin.fitkit.coroutinecore.Continuation;
import com.dalnolin.fitkit.coroutinecore.CoroutineContext;
import com.dalnolin.fitkit.functions.Function2;
import com.dalnolin.fitkit.lang.Unit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Static forwards to CommonBuilders and BlockingBuilders that add no behaviour of their own.
 */
public final class CoroutineBuilders {
   @Nullable
   public static final <T> Object withContextCoroutine(@NotNull CoroutineContext context, @NotNull Function2<? super CoroutineScope, ? super Continuation<? super T>, ? extends Object> block, @NotNull Continuation<? super T> $completion) {
      return CommonBuilders.withContext(context, block, $completion);
   }

   @NotNull
   public static final Job launchCoroutine(@NotNull CoroutineScope $this$launchCoroutine, @NotNull CoroutineContext context, @NotNull CoroutineStart start, @NotNull Function2<? super CoroutineScope, ? super Continuation<? super Unit>, ? extends Object> block) {
      return CommonBuilders.launch($this$launchCoroutine, context, start, block);
   }

   /**
    * Forwards mask and marker unchanged to CommonBuilders.launch$default.
    */
   public static Job launchCoroutine$default(CoroutineScope scope, CoroutineContext context, CoroutineStart start, Function2 block, int mask, Object marker) {
      return CommonBuilders.launch$default(scope, context, start, block, mask, marker);
   }

   /**
    * Returns exactly what BlockingBuilders.runBlocking returns for the block.
    */
   public static final <T> T runBlockingCoroutine(@NotNull CoroutineContext context, @NotNull Function2<? super CoroutineScope, ? super Continuation<? super T>, ? extends Object> block) {
      return BlockingBuilders.runBlocking(context, block);
   }

   /**
    * Forwards mask and marker unchanged to BlockingBuilders.runBlocking$default.
    */
   public static Object runBlockingCoroutine$default(CoroutineContext context, Function2 block, int mask, Object marker) {
      return BlockingBuilders.runBlocking$default(context, block, mask, marker);
   }
}
