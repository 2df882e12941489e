/*
 * Gives kotlinx coroutines fixed one-element iterators over its Android exception pre-handler and
 * its Android main dispatcher factory, in place of a java.util.ServiceLoader lookup of those
 * services. Each call builds a fresh provider object.
 */
package com.dalnolin.fitkit;

import java.util.Arrays;
import java.util.Iterator;
import java.util.ServiceConfigurationError;

import kotlinx.coroutines.CoroutineExceptionHandler;
import kotlinx.coroutines.android.AndroidDispatcherFactory;
import kotlinx.coroutines.android.AndroidExceptionPreHandler;
import kotlinx.coroutines.internal.MainDispatcherFactory;

public final class ServiceLoaders {

    public static Iterator exceptionPreHandlers() {
        try {
            return Arrays.<CoroutineExceptionHandler>asList(
                new AndroidExceptionPreHandler()
            ).iterator();
        } catch (Throwable e) {
            // A failure while constructing the provider is rethrown as ServiceConfigurationError
            // with the original cause attached, the same error type ServiceLoader uses for broken
            // providers.
            throw new ServiceConfigurationError(e.getMessage(), e);
        }
    }

    public static Iterator dispatcherFactories() {
        try {
            return Arrays.<MainDispatcherFactory>asList(
                new AndroidDispatcherFactory()
            ).iterator();
        } catch (Throwable e) {
            throw new ServiceConfigurationError(e.getMessage(), e);
        }
    }

}
