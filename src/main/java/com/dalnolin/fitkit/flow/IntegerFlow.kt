/*
 * Declares an Int flow whose behaviour comes entirely from AbstractFlow, exposed through the
 * coroutines Flow interface.
 */
package com.dalnolin.fitkit.flow

import com.dalnolin.fitkit.flowcore.AbstractFlow
import kotlinx.coroutines.flow.Flow

class IntegerFlow : AbstractFlow<Int>(), Flow<Int> {
}
