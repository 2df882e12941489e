package com.dalnolin.fitkit.supplier;

/**
 * A simple interface that can supply instances of objects of type T, as needed.
 *
 */
public interface Supplier<T> {
    /**
     * @return an instance of T.
     */
    T get();
}
