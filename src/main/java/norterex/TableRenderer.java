/*
 * Base for table rows shown as text. Subclasses supply each element's text and a comparator for
 * texts, and compare orders elements by comparing their texts.
 */
package norterex;

import java.util.Comparator;

import org.jetbrains.annotations.NotNull;

/** Renders table rows as text and sorts them by that text. */
abstract class TableRenderer implements Comparator<Object> {
	private final boolean multiSelection;
	private CellComparator comparator;

	protected TableRenderer(boolean multiSelection) {
		this.multiSelection = multiSelection;
	}

	public boolean isMultiSelection() {
		return multiSelection;
	}

	@NotNull
	protected abstract CellComparator createComparator();

	protected abstract String getText(@NotNull Object element);

	@Override
	public int compare(Object o1, Object o2) {
		// The comparator is created on the first compare and reused for every later one.
		if (comparator == null) {
			comparator = createComparator();
		}
		return comparator.compare(getText(o1), getText(o2));
	}
}
