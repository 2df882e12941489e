package com.dalnolin.fitkit.common;

/**
 * The extensions a parse may resolve; the messages declare none, so unknown fields are skipped.
 */
public final class ExtensionRegistry {
}
