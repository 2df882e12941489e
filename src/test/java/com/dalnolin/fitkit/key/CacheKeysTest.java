/*
 * Checks the cache key types: ObjectKey must feed its value's UTF-8 text into a MessageDigest and
 * compare equal by the wrapped object, and EmptySignature must leave a digest untouched.
 */
package com.dalnolin.fitkit.key;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.junit.Test;

public class CacheKeysTest {

    @Test
    public void objectKeyDigestsTheUtf8TextAndComparesByObject() throws Exception {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        new ObjectKey("héllo").updateDigest(digest);
        // "héllo" has a non-ASCII é, so the expected digest only matches if the key's text is
        // encoded as UTF-8.
        byte[] expected = MessageDigest.getInstance("SHA-256").digest("héllo".getBytes(StandardCharsets.UTF_8));
        assertArrayEquals(expected, digest.digest());

        assertEquals(new ObjectKey(42), new ObjectKey(42));
        assertEquals(new ObjectKey(42).hashCode(), new ObjectKey(42).hashCode());
        // Integer 42 and String "42" print alike but are different objects, so the keys differ.
        assertNotEquals(new ObjectKey(42), new ObjectKey("42"));
    }

    @Test
    public void emptySignatureLeavesTheDigestUnchanged() throws Exception {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        // Priming the digest with one byte makes an untouched state distinguishable from a fresh,
        // empty one.
        digest.update((byte) 1);
        EmptySignature.getInstance().updateDigest(digest);
        assertArrayEquals(MessageDigest.getInstance("SHA-256").digest(new byte[] {1}), digest.digest());
    }
}
