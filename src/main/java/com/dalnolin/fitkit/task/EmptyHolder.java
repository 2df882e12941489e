package com.dalnolin.fitkit.task;

/** Placeholder parameter type for the {@link ExecutorTask} constructor. */
public final class EmptyHolder {}
