package com.dalnolin.fitkit.task;

/**
 * An empty interface for all task input types.
 */
public interface TaskInput {
}
