package com.dalnolin.fitkit.convert;

/**
 * Converts a value read from a {@link ValueReader} and writes one to a {@link ValueWriter}.
 */
public abstract class BaseConverter {

    /**
     * Both directions are abstract; the Object types leave checking the value to each subclass.
     */
    public abstract Object convertFrom(ValueReader reader);

    public abstract void convertTo(ValueWriter writer, Object object);
}
