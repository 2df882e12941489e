/*
 * Tests Entry: newPair choosing the smallest pair class for a key and value, size adding up the iv
 * and pairs, field-based equality and the hex toString.
 */
package com.dalnolin.fitkit.codec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class EntryTest {

	@Test
	public void newPairPicksTheNarrowestPair() {
		Entry entry = new Entry();
		// 127 is the largest value a byte holds. The lines below push one bound at a time: value
		// 1L << 40 needs a long, key 200 needs a short and 70000 an int, and key 32768 needs an
		// int while Integer.MAX_VALUE + 1 needs a long.
		assertEquals(Entry.ByteBytePair.class, entry.newPair(127, 127).getClass());
		assertEquals(Entry.ByteLongPair.class, entry.newPair(5, 1L << 40).getClass());
		assertEquals(Entry.ShortIntPair.class, entry.newPair(200, 70000).getClass());
		assertEquals(Entry.ShortBytePair.class, entry.newPair(128, 1).getClass());
		assertEquals(Entry.IntLongPair.class, entry.newPair(32768, Integer.MAX_VALUE + 1L).getClass());
		// Negative keys and values keep their value.
		Entry.Pair negative = entry.newPair(-200, -70000);
		assertEquals(-200, negative.getKey());
		assertEquals(-70000, negative.getValue());
		// A negative long value such as -(2^40) must come back unchanged.
		assertEquals(-1L << 40, entry.newPair(-1, -1L << 40).getValue());
	}

	@Test
	public void sizeCountsIvAndSixBytesAPair() {
		Entry entry = new Entry();
		entry.iv = new byte[3];
		assertEquals(3, entry.size());
		entry.pairs = new Entry.Pair[] {entry.newPair(1, 1), entry.newPair(2, 2)};
		// The expected total adds the 3 iv bytes, a further 2, and 6 for each of the two pairs.
		assertEquals(3 + 2 + 12, entry.size());
	}

	@Test
	public void equalsAndHashCodeAgree() {
		// Two empty entries, with neither iv nor pairs set, are equal and hash alike.
		assertEquals(new Entry(), new Entry());
		assertEquals(new Entry().hashCode(), new Entry().hashCode());

		Entry a = entry(new byte[] {0, 1}, 1, 300);
		Entry b = entry(new byte[] {0, 1}, 1, 300);
		assertEquals(a, b);
		assertEquals(a.hashCode(), b.hashCode());
		assertNotEquals(a, entry(new byte[] {1}, 1, 300));
		assertNotEquals(a, entry(new byte[] {0, 1}, 1, 301));
	}

	@Test
	public void toStringShowsIvInHex() {
		Entry entry = entry(new byte[] {0x0a, (byte) 0xff}, 1, 2);
		// Each iv byte is shown as two lowercase hex digits, and each pair as P(key|value).
		assertEquals("Entry{iv=0aff, pairs=[P(1|2)]}", entry.toString());
	}

	private static Entry entry(byte[] iv, int k, long v) {
		Entry entry = new Entry();
		entry.iv = iv;
		entry.pairs = new Entry.Pair[] {entry.newPair(k, v)};
		return entry;
	}
}
