/*
 * Checks that the service lookups each find exactly one provider, the Android exception
 * pre-handler and the Android dispatcher factory. Calling next() without hasNext() makes an empty
 * iterator fail the test with NoSuchElementException.
 */
package com.dalnolin.fitkit;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Iterator;

import kotlinx.coroutines.android.AndroidDispatcherFactory;
import kotlinx.coroutines.android.AndroidExceptionPreHandler;
import org.junit.Test;

public class ServiceLoadersTest {

    @Test
    public void providesKotlinxAndroidHandlerAndDispatcherFactory() {
        Iterator<?> handlers = ServiceLoaders.exceptionPreHandlers();
        assertTrue(handlers.next() instanceof AndroidExceptionPreHandler);
        // No second provider may follow; a duplicate registration would make hasNext() true here.
        assertFalse(handlers.hasNext());

        Iterator<?> factories = ServiceLoaders.dispatcherFactories();
        assertTrue(factories.next() instanceof AndroidDispatcherFactory);
        assertFalse(factories.hasNext());
    }
}
