/*
 * A sortable column whose cell text comes from the subclass's getText; it also holds an alignment
 * that starts as left.
 */
package norterex;

import com.miratra.q.gui.Alignment;
import org.jetbrains.annotations.NotNull;

/** A sortable column whose cell text comes from getText. */
abstract class ColumnBase extends SortableColumn {
	private Alignment alignment = Alignment.LEFT;

	protected ColumnBase(@NotNull String heading) {
		super(heading);
	}

	protected abstract String getText(Object row);

	@Override
	public String toText(@NotNull Object obj) {
		// The row is passed on as given, so getText decides the text for every row.
		return getText(obj);
	}

	protected void setAlignment(Alignment alignment) {
		this.alignment = alignment;
	}
}
