/*
 * Adapts a RefSelectionBase to RowSelection: setRefs passes straight through, and contains flips
 * the wrapped answer when inverted is set.
 */
package norterex;

import java.util.List;

/** Exposes a ref selection as a row selection, optionally inverted. */
final class RefSelectionWrapper implements RowSelection {
	private final RefSelectionBase selection;
	private final boolean inverted;

	RefSelectionWrapper(RefSelectionBase selection, boolean inverted) {
		this.selection = selection;
		this.inverted = inverted;
	}

	RefSelectionBase unwrap() {
		return selection;
	}

	@Override
	public void setRefs(List refs) {
		selection.setRefs(refs);
	}

	@Override
	public boolean contains(RefPair connector) {
		// With inverted true, a connector in the selection gives false and one outside it gives
		// true.
		return selection.contains(connector) != inverted;
	}
}
