package com.dorvofen.libs.cache;

/**
 * Contains key,value pairs. Can be compared if the keys are Comparable.
 *
 */

public class Pair <K extends Comparable,V> implements Comparable<Pair> {
	public K key;
	public V value;

	public Pair (K e_k, V e_v) {
			key = e_k;
			value = e_v;
	}

	//equals
	@Override
	public boolean equals (Object other) {
		boolean isEqual = false;

		if (other instanceof Pair) {
			Pair o = (Pair)other;
			isEqual =
				this.key.equals(o.key) &&
				this.value.equals(o.value);
		}
		
		return isEqual;
	}
	
	// Comparatable
	// A.compareTo (B) = a negative number if A is less than B 0 if A is equal to B a positive number if A is greater than B
	@Override
	public int compareTo (Pair e) {
		// Ordered by key first; values break ties only when the other pair's value is Comparable.
		int result = this.key.compareTo(e.key);
		if (result == 0 && e.value instanceof Comparable) {
			Comparable v = (Comparable)value;
			result = v.compareTo(e.value);
		}
		return result;
	}

	@Override
	public int hashCode() {
		// Consistent with equals, which compares both key and value. A null key or value throws
		// here and in equals.
		return (key.hashCode() ^ value.hashCode());
	}

	@Override
	public String toString() {
		return key +": "+ value;

	}

}
