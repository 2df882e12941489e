package com.dalnolin.fitkit.task;

/** Placeholder parameter type for the {@link ThreadGuard} constructor. */
public final class ThreadToken {}
