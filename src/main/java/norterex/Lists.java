/*
 * Static helpers over collections. concat, union, sorted, reversed and toList build a new list or
 * set and leave their inputs untouched. chain and mapped instead return lazy Iterables that read
 * the underlying collections each time they are iterated, so later changes to those collections
 * show up. The indexOf methods return -1 when nothing matches.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;

/**
 * Collection helpers.
 */
public final class Lists {

	private Lists() {
	}

	@SafeVarargs
	public static <T> List<T> concat(Collection<? extends T>... collections) {
		final List<T> result = new ArrayList<>();
		for (Collection<? extends T> collection : collections) {
			result.addAll(collection);
		}
		return result;
	}

	/**
	 * The elements of all collections in turn, without copying them.
	 */
	@SafeVarargs
	public static <T> Iterable<T> chain(Collection<? extends T>... collections) {
		return () -> new Iterator<T>() {
			private int index;
			private Iterator<? extends T> current = Collections.emptyIterator();

			@Override
			public boolean hasNext() {
				// Skips empty collections: for chain([], [a]), index moves to 2 and current
				// becomes the iterator of [a] before the answer is given.
				while (!current.hasNext() && index < collections.length) {
					current = collections[index++].iterator();
				}
				return current.hasNext();
			}

			@Override
			public T next() {
				// Calling hasNext first moves past exhausted collections; once all are used up,
				// current.next() throws NoSuchElementException.
				hasNext();
				return current.next();
			}
		};
	}

	@SafeVarargs
	public static <T> Set<T> union(Collection<? extends T>... collections) {
		// LinkedHashSet drops duplicates and keeps the order in which elements were first seen.
		final Set<T> result = new LinkedHashSet<>();
		for (Collection<? extends T> collection : collections) {
			result.addAll(collection);
		}
		return result;
	}

	public static <T> List<T> sorted(Collection<? extends T> collection, Comparator<? super T> comparator) {
		final List<T> result = new ArrayList<>(collection);
		result.sort(comparator);
		return result;
	}

	public static <T> List<T> reversed(List<T> list) {
		final List<T> result = new ArrayList<>(list);
		Collections.reverse(result);
		return result;
	}

	public static <T, R> Iterable<R> mapped(Iterable<? extends T> items, Function<? super T, ? extends R> mapper) {
		return () -> new Iterator<R>() {
			private final Iterator<? extends T> it = items.iterator();

			@Override
			public boolean hasNext() {
				return it.hasNext();
			}

			@Override
			public R next() {
				return mapper.apply(it.next());
			}
		};
	}

	public static <T> List<T> toList(Iterable<? extends T> items) {
		final List<T> result = new ArrayList<>();
		for (T item : items) {
			result.add(item);
		}
		return result;
	}

	public static int indexOf(Object[] array, Object item) {
		for (int i = 0; i < array.length; i++) {
			// Objects.equals allows null both as the item searched for and as an array element.
			if (Objects.equals(array[i], item)) {
				return i;
			}
		}
		return -1;
	}

	public static int indexOf(List<?> list, Object item, Equivalence equivalence) {
		for (int i = 0; i < list.size(); i++) {
			if (equivalence.isEquivalent(list.get(i), item)) {
				return i;
			}
		}
		return -1;
	}

	public static boolean containsAny(Collection<?> collection, Collection<?> candidates) {
		for (Object candidate : candidates) {
			if (collection.contains(candidate)) {
				return true;
			}
		}
		return false;
	}

	public static boolean intersects(Collection<?> first, Collection<?> second) {
		return containsAny(first, second);
	}

	public static boolean containsAll(Collection<?> collection, Collection<?> required) {
		return collection.containsAll(required);
	}

	/**
	 * Inserts into the sorted list, before equal elements if asked for, else after them.
	 */
	public static <T> void insertSorted(List<T> list, T item, Comparator<? super T> comparator, boolean beforeEqual) {
		// A linear scan from the start; the list must already be sorted by the same comparator for
		// the result to stay sorted.
		int index = 0;
		while (index < list.size()) {
			final int cmp = comparator.compare(list.get(index), item);
			// For list [1,2,2,3] and item 2, beforeEqual stops at index 1; otherwise the scan
			// stops at index 3, placing the item after the existing 2s.
			if (cmp > 0 || cmp == 0 && beforeEqual) {
				break;
			}
			index++;
		}
		list.add(index, item);
	}
}
