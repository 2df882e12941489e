/*
 * Provides one shared CacheKey, reached through the instance field or getInstance, that leaves any
 * MessageDigest unchanged.
 */
package com.dalnolin.fitkit.key;

import androidx.annotation.NonNull;

import com.dalnolin.fitkit.cache.CacheKey;

import java.security.MessageDigest;

/**
 * A cache key that adds nothing to the digest.
 */
public final class EmptySignature implements CacheKey {
    /**
     * Created once when the class loads; getInstance returns this same object on every call.
     */
    public static final EmptySignature instance = new EmptySignature();

    @NonNull
    public static EmptySignature getInstance() {
        return instance;
    }

    @Override
    public String toString() {
        return "EmptySignature";
    }

    @Override
    public void updateDigest(@NonNull MessageDigest digest) {
        // Do nothing.
    }
}
