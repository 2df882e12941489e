package com.dalnolin.fitkit.task;

/**
 * The SDK's context as a component dependency: a component that requires it is created only in a
 * container that provides one.
 */
public final class SdkContext {
}
