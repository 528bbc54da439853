package norterex;

import java.util.Comparator;

/**
 * Orders elements by the string key of each, in natural order.
 */
abstract class KeyedComparator implements Comparator<Object> {
	protected abstract String keyFor(Object o);

	@Override
	public int compare(Object o1, Object o2) {
		return NaturalOrder.INSTANCE.compare(keyFor(o1), keyFor(o2));
	}
}
