package com.dalnolin.fitkit.flowcore

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Base of a flow that emits nothing of its own: collecting it completes with no values.
 */
abstract class AbstractFlow<T> : Flow<T> {
    /**
     * Subclasses that emit must override collect; this default returns at once.
     */
    override suspend fun collect(collector: FlowCollector<T>) {
    }
}
