package norterex;

import java.util.Comparator;

/**
 * A comparator that also gives each item a weight (its lane index).
 */
public interface LaneComparator<T> extends Comparator<T> {
	int weightOf(T item);
}
