/*
 * Declares an empty, non-final class with only its default constructor.
 */
package com.dalnolin.fitkit.coroutines;

public class CoroutineBase {}
