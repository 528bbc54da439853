package norterex;

/** The text of one cell with the style it is drawn in. */
abstract class ColumnValue {
	private final ColumnStyle style;
	private String text;

	protected ColumnValue(ColumnStyle style) {
		this.style = style;
	}

	public ColumnStyle getStyle() {
		return style;
	}

	public String getText() {
		return text;
	}

	void setText(String text) {
		this.text = text;
	}
}
