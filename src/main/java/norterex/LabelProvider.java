package norterex;

import java.util.Comparator;

/**
 * Labels elements; elements are ordered by their labels.
 */
abstract class LabelProvider<T> implements Comparator<T> {
	protected abstract String labelOf(T element);

	@Override
	public int compare(T o1, T o2) {
		return NaturalOrder.INSTANCE.compare(labelOf(o1), labelOf(o2));
	}
}
