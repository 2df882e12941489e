/*
 * Wraps a non-null object as a cache key whose digest bytes are its toString text and whose
 * equality and hash code follow the wrapped object's own.
 */
package com.dalnolin.fitkit.key;

import androidx.annotation.NonNull;

import com.dalnolin.fitkit.cache.CacheKey;
import com.google.common.base.Preconditions;

import java.security.MessageDigest;

public final class ObjectKey implements CacheKey {
    public final Object object;

    public ObjectKey(@NonNull Object object) {
        // A null argument fails here, so equals, hashCode and updateDigest can use object without
        // checks.
        this.object = Preconditions.checkNotNull(object);
    }

    @Override
    public void updateDigest(@NonNull MessageDigest messageDigest) {
        // Two keys whose objects print the same text add the same bytes, even when equals tells
        // them apart.
        messageDigest.update(object.toString().getBytes(CacheKey.CHARSET));
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof ObjectKey) {
            ObjectKey other = (ObjectKey) o;
            return object.equals(other.object);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return object.hashCode();
    }

    @Override
    public String toString() {
        return "ObjectKey{" + "object=" + object + '}';
    }
}
