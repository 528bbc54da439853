package norterex;

import org.jetbrains.annotations.NotNull;

/** A column of row texts; with foldLines a multi-line text is shown on one line. */
abstract class TextColumnBase {
	private final boolean foldLines;

	protected TextColumnBase(boolean foldLines) {
		this.foldLines = foldLines;
	}

	protected abstract String getText(@NotNull Object row);

	@NotNull
	protected ColumnValue createColumnValue() {
		return new ColumnValueText(ColumnStyle.DEFAULT);
	}

	public ColumnValue valueOf(@NotNull Object row) {
		String text = getText(row);
		ColumnValue value = createColumnValue();
		value.setText(text != null && foldLines ? text.replaceAll("\\s*\\R\\s*", " ") : text);
		return value;
	}
}
