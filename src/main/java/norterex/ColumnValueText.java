package norterex;

/** A cell value of plain text. */
final class ColumnValueText extends ColumnValue {
	ColumnValueText(ColumnStyle style) {
		super(style);
	}
}
