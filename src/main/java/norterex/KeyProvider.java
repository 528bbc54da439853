package norterex;

import java.util.Comparator;

/**
 * Gives each table element a string key; elements are ordered by their keys.
 */
abstract class KeyProvider implements Comparator<Object> {
	protected abstract String getKey(Object element);

	@Override
	public int compare(Object o1, Object o2) {
		return NaturalOrder.INSTANCE.compare(getKey(o1), getKey(o2));
	}
}
