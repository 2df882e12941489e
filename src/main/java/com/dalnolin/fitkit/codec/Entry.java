/*
 * Holds one message entry as a byte array iv plus an optional array of key/value pairs, and
 * reports the entry's total byte length. Pairs are built by newPair, which chooses among twelve
 * inner classes whose key is stored as byte, short or int and whose value is stored as byte,
 * short, int or long, whichever is narrowest that fits. Every pair class extends BasePair, so
 * equality, hashing and text all go through getKey and getValue, and two pairs match only when
 * they are of the same class. Entry's own equals and hashCode compare iv by content and pairs
 * element by element.
 */
package com.dalnolin.fitkit.codec;

import com.dalnolin.fitkit.format.ByteFormatter;

import java.util.Arrays;

public class Entry {
	/**
	 * Starts as an empty array rather than null, so size works on a freshly made Entry. size reads
	 * iv.length directly, so iv must stay non-null.
	 */
	public byte[] iv = new byte[0];
	/**
	 * Null and an empty array both add nothing to size, but equals treats them as different
	 * because Arrays.equals of an empty array and null is false.
	 */
	public Pair[] pairs = null;

	/**
	 * Picks the narrowest pair class whose ranges hold key, then value. For example, k=5, v=300
	 * gives ByteShortPair, k=200, v=70000 gives ShortIntPair, and k=-200, v=-1 gives
	 * ShortBytePair. Keys outside the short range always get an Int-keyed class. This is an
	 * instance method because the pair classes are inner and need an enclosing Entry.
	 */
	public Pair newPair(int k, long v) {
		if (k >= Byte.MIN_VALUE && k <= Byte.MAX_VALUE) {
			if (v >= Byte.MIN_VALUE && v <= Byte.MAX_VALUE) return new ByteBytePair(k,v);
			if (v >= Short.MIN_VALUE && v <= Short.MAX_VALUE) return new ByteShortPair(k,v);
			if (v >= Integer.MIN_VALUE && v <= Integer.MAX_VALUE) return new ByteIntPair(k,v);
			// Long storage is needed only past the int range, e.g. v = 5000000000 with k = 1 gives
			// ByteLongPair.
			return new ByteLongPair(k,v);
		}
		if (k >= Short.MIN_VALUE && k <= Short.MAX_VALUE) {
			if (v >= Byte.MIN_VALUE && v <= Byte.MAX_VALUE) return new ShortBytePair(k,v);
			if (v >= Short.MIN_VALUE && v <= Short.MAX_VALUE) return new ShortShortPair(k,v);
			if (v >= Integer.MIN_VALUE && v <= Integer.MAX_VALUE) return new ShortIntPair(k,v);
			return new ShortLongPair(k,v);
		}
		// Reached only when k lies outside the short range, so the key needs the full int.
		if (v >= Byte.MIN_VALUE && v <= Byte.MAX_VALUE) return new IntBytePair(k,v);
		if (v >= Short.MIN_VALUE && v <= Short.MAX_VALUE) return new IntShortPair(k,v);
		if (v >= Integer.MIN_VALUE && v <= Integer.MAX_VALUE) return new IntIntPair(k,v);
		return new IntLongPair(k,v);
	}

	/** 消息总长度 */
	public int size() {
		// Counts the iv bytes first. Only when there is at least one pair does it add a 2-byte
		// array length and a flat 6 bytes per pair, whatever the pair class. For example, a
		// 12-byte iv with 3 pairs gives 12 + 2 + 18 = 32, and with no pairs just 12.
		var n = iv.length;
        if (pairs != null && pairs.length > 0) {
            n += 2;	// arr len
            n += pairs.length * 6;	// 每个 pair 6 字节
        }
		return n;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		// Exact class comparison, so an instance of a subclass of Entry is never equal to an
		// Entry.
		if (obj == null || Entry.class != obj.getClass()) return false;

		var other = (Entry) obj;
		if (!Arrays.equals(iv, other.iv)) return false;
		// Both null counts as equal. Otherwise each pair is compared with its own equals, which
		// needs the same pair class, so the same numbers stored in different pair classes differ.
		if (pairs != null ? !Arrays.equals(pairs, other.pairs) : other.pairs != null) return false;
		return true;
	}

	@Override
	public int hashCode() {
		// Handles null the way equals does and combines the two parts with the usual 31
		// multiplier, so entries that are equal under equals get the same hash.
		int result = iv != null ? Arrays.hashCode(iv) : 0;
		result = 31 * result + (pairs != null ? Arrays.hashCode(pairs) : 0);
		return result;
	}

	@Override
	public String toString() {
        // Pairs print through BasePair.toString as P(key|value).
        return "Entry{iv=" + ByteFormatter.format(iv) + ", pairs=" + Arrays.toString(pairs) + '}';
	}

	// 子类
	public interface Pair {
		int getKey();
		long getValue();
	}
	/**
	 * Non-static inner class, so each pair is created through an Entry instance. The enclosing
	 * Entry plays no part in equality, hashing or text.
	 */
	public abstract class BasePair implements Pair {
		@Override
		public boolean equals(Object obj) {
			if (this == obj) return true;
			// Uses a getClass comparison, not instanceof, so ByteBytePair(1,1) and
			// ShortShortPair(1,1) are unequal although getKey and getValue agree. Because newPair
			// picks exactly one class for each (k, v), pairs made through it with equal numbers
			// are equal.
			if (obj == null || getClass() != obj.getClass()) return false;

			var p = (Pair) obj;
			if (getKey() != p.getKey()) return false;
			if (getValue() != p.getValue()) return false;
			return true;
		}
		@Override
		public int hashCode() {
			// For example, key 2 and value 5 give 31*2 + Long.hashCode(5) = 62 + 5 = 67.
			return 31 * getKey() + Long.hashCode(getValue());
		}
		@Override
		public String toString() {
			return "P("+getKey()+"|"+getValue()+')';
		}
	}

	/**
	 * Constructors in every pair class narrow with plain casts and do no range check, so
	 * out-of-range input keeps only its low bits: ShortIntPair(70000, 0) stores key 4464. newPair
	 * passes only numbers that fit the chosen class.
	 */
	public class ShortIntPair extends BasePair {
		public short key;
		public int value;

		public ShortIntPair(int k, long v) {
			this.key = (short) k;
			this.value = (int) v;
		}

		@Override
		public long getValue() { return value; }

		@Override
		public int getKey() { return key; }
	}
	public class ShortShortPair extends BasePair {
		public short key;
		public short value;

		public ShortShortPair(int k, long v) {
			this.key = (short) k;
			this.value = (short) v;
		}

		@Override
		public long getValue() { return value; }

		@Override
		public int getKey() { return key; }
	}
	public class ShortBytePair extends BasePair {
		public short key;
		public byte value;

		public ShortBytePair(int k, long v) {
			this.key = (short) k;
			this.value = (byte) v;
		}

		@Override
		public long getValue() { return value; }

		@Override
		public int getKey() { return key; }
	}
	public class ShortLongPair extends BasePair {
		public short key;
		public long value;

		public ShortLongPair(int k, long v) {
			this.key = (short) k;
			this.value = v;
		}

		@Override
		public long getValue() { return value; }

		@Override
		public int getKey() { return key; }
	}

	public class IntIntPair extends BasePair {
		public int key;
		public int value;

		public IntIntPair(int k, long v) {
			this.key = k;
			this.value = (int) v;
		}

		@Override
		public long getValue() { return value; }

		@Override
		public int getKey() { return key; }
	}
	public class IntShortPair extends BasePair {
		public int key;
		public short value;

		public IntShortPair(int k, long v) {
			this.key = k;
			this.value = (short) v;
		}

		@Override
		public long getValue() { return value; }

		@Override
		public int getKey() { return key; }
	}
	public class IntLongPair extends BasePair {
		public int key;
		public long value;

		public IntLongPair(int k, long v) {
			this.key = k;
			this.value = v;
		}

		@Override
		public long getValue() { return value; }

		@Override
		public int getKey() { return key; }
	}
	public class IntBytePair extends BasePair {
		public int key;
		public byte value;

		public IntBytePair(int k, long v) {
			this.key = k;
			this.value = (byte) v;
		}

		@Override
		public long getValue() { return value; }

		@Override
		public int getKey() { return key; }
	}
	public class ByteIntPair extends BasePair {
		public byte key;
		public int value;

		public ByteIntPair(int k, long v) {
			this.key = (byte) k;
			this.value = (int) v;
		}

		@Override
		public long getValue() { return value; }

		@Override
		public int getKey() { return key; }
	}
	public class ByteShortPair extends BasePair {
		public byte key;
		public short value;

		public ByteShortPair(int k, long v) {
			this.key = (byte) k;
			this.value = (short) v;
		}

		@Override
		public long getValue() { return value; }

		@Override
		public int getKey() { return key; }
	}
	/**
	 * Smallest pair, chosen by newPair when both k and v fit in -128..127, e.g. k = -3, v = 100.
	 */
	public class ByteBytePair extends BasePair {
		public byte key;
		public byte value;

		public ByteBytePair(int k, long v) {
			this.key = (byte) k;
			this.value = (byte) v;
		}

		@Override
		public long getValue() { return value; }

		@Override
		public int getKey() { return key; }
	}
	public class ByteLongPair extends BasePair {
		public byte key;
		public long value;

		public ByteLongPair(int k, long v) {
			this.key = (byte) k;
			this.value = v;
		}

		@Override
		public long getValue() { return value; }

		@Override
		public int getKey() { return key; }
	}
}
