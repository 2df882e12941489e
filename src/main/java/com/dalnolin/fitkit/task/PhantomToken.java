package com.dalnolin.fitkit.task;

/** Placeholder parameter type for the {@link CleanerRef} constructor. */
public final class PhantomToken {}
