package com.dalnolin.fitkit.convert;

/**
 * The target a {@link BaseConverter} writes a value to.
 */
public interface ValueWriter {
}
