package com.dalnolin.fitkit.flow

import kotlinx.coroutines.flow.FlowCollector
import kotlin.coroutines.Continuation

// 把挂起函数 emit 当作普通三参函数使用：(collector, value, continuation)
val emitter = FlowCollector<Any?>::emit as Function3<FlowCollector<Any?>, Any?, Continuation<Unit>, Any?>
