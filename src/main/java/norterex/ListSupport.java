/*
 * Two static helpers that each return a fresh ArrayList: concat copies first and then second into
 * a list sized up front, and sorted copies and then sorts.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

/** New lists joined from or sorted out of others. */
final class ListSupport {
	private ListSupport() {
	}

	static <T> List<T> concat(Collection<? extends T> first, Collection<? extends T> second) {
		List<T> list = new ArrayList<>(first.size() + second.size());
		list.addAll(first);
		list.addAll(second);
		return list;
	}

	/**
	 * The raw Comparator makes the sort an unchecked call, so a comparator of the wrong element
	 * type fails with ClassCastException during sorting.
	 */
	@SuppressWarnings("unchecked")
	static <T> List<T> sorted(Collection<? extends T> items, Comparator comparator) {
		List<T> list = new ArrayList<>(items);
		list.sort(comparator);
		return list;
	}
}
