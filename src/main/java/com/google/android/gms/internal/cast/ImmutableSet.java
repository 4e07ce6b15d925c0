/*
 * Builds immutable sets from an element array and picks one of three results: an empty instance, a
 * single-element set, or a hashed set backed by an open-addressed table. construct removes
 * duplicates in place within the given array and sums the element hashes. It then hands the array,
 * table, mask and count to the hashed set. equals and hashCode follow the java.util.Set contract.
 */
package com.google.android.gms.internal.cast;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Objects;
import java.util.Set;

public abstract class ImmutableSet extends ImmutableCollection implements Set {
    public static final int i;
    public transient j1_2 h;

    static {
        i = 0;
    }

    /**
     * Returns a power of two whose 70% is at least max. For max 5, highestOneBit(4) is 4, which
     * doubles to 8, and 5.6 is at least 5. For max 7, 8 gives only 5.6, so the result is 16. Large
     * sizes go straight to 2^30, because further doubling would overflow int.
     */
    public static int chooseTableSize(int setSize) {
        int max = Math.max(setSize, 2);
        if (max >= 751619276) {
            if (max >= 1073741824) {
                throw new IllegalArgumentException("collection too large");
            }
            return 1073741824;
        }
        int tableSize = Integer.highestOneBit(max - 1);
        do {
            tableSize += tableSize;
        } while (tableSize * 0.7d < max);
        return tableSize;
    }

    public static ImmutableSet construct(int count, Object... elements) {
        if (count != 0) {
            if (count != 1) {
                int tableSize = chooseTableSize(count);
                Object[] table = new Object[tableSize];
                int mask = tableSize - 1;
                int hashSum = 0;
                int unique = 0;
                // Each element probes linearly from its smeared hash. An empty slot takes it and
                // moves it to position unique in elements. An equal element already in the table
                // ends the probe, so the first occurrence is kept.
                for (int index = 0; index < count; index++) {
                    Object element = elements[index];
                    if (element == null) {
                        throw new NullPointerException(android.support.v4.media.StringConcat.concat("at index ", index));
                    }
                    int hash = element.hashCode();
                    int probe = Hashing.smear(hash);
                    while (true) {
                        int slot = probe & mask;
                        Object existing = table[slot];
                        if (existing == null) {
                            elements[unique] = element;
                            table[slot] = element;
                            hashSum += hash;
                            unique++;
                            break;
                        }
                        if (existing.equals(element)) {
                            break;
                        }
                        probe++;
                    }
                }
                // Nulls the tail left after compaction.
                Arrays.fill(elements, unique, count, (Object) null);
                if (unique == 1) {
                    Object single = elements[0];
                    Objects.requireNonNull(single);
                    return new SingletonImmutableSet(single);
                }
                // Rebuilds with a smaller table if duplicates shrank the set enough. For example,
                // 8 inputs get a table of 16, but if only 2 are unique they need just 4.
                if (chooseTableSize(unique) < tableSize / 2) {
                    return construct(unique, elements);
                }
                int length = elements.length;
                // Copies the array only when under 75% of it is used.
                if (unique < (length >> 1) + (length >> 2)) {
                    elements = Arrays.copyOf(elements, unique);
                }
                return new RegularImmutableSet(elements, hashSum, table, mask, unique);
            }
            Object only = elements[0];
            Objects.requireNonNull(only);
            return new SingletonImmutableSet(only);
        }
        return RegularImmutableSet.EMPTY;
    }

    @Override // java.util.Set
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if ((obj instanceof ImmutableSet) && (this instanceof RegularImmutableSet)) {
            ImmutableSet other = (ImmutableSet) obj;
            // Different hash codes between two hashed sets prove inequality without checking
            // elements.
            if (other instanceof RegularImmutableSet && hashCode() != other.hashCode()) {
                return false;
            }
        }
        if (obj == this) {
            return true;
        }
        if (obj instanceof Set) {
            Set set = (Set) obj;
            // With equal sizes, containsAll decides equality, and a ClassCastException or
            // NullPointerException counts as not equal.
            try {
                if (size() == set.size()) {
                    return containsAll(set);
                }
                return false;
            } catch (ClassCastException | NullPointerException unused) {
                return false;
            }
        }
        return false;
    }

    @Override // java.util.Set
    public int hashCode() {
        Iterator iterator = iterator();
        int hashSum = 0;
        while (iterator.hasNext()) {
            Object next = iterator.next();
            // Nulls count as 0 in the hash sum.
            hashSum += next != null ? next.hashCode() : 0;
        }
        return hashSum;
    }
}
