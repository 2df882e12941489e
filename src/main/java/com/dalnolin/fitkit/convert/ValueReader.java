package com.dalnolin.fitkit.convert;

/**
 * The source a {@link BaseConverter} reads a value from.
 */
public interface ValueReader {
}
