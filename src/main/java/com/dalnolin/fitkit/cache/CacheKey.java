package com.dalnolin.fitkit.cache;

import androidx.annotation.NonNull;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * A key that identifies a cached item by the bytes it adds to a digest.
 */
public interface CacheKey {
    /**
     * Interface fields are implicitly static and final; encoding text with this charset keeps a
     * key's digest bytes independent of the platform default.
     */
    Charset CHARSET = StandardCharsets.UTF_8;

    void updateDigest(@NonNull MessageDigest messageDigest);
}
