package norterex;

/**
 * Drawing flags a colour provider sets for one graph row.
 */
public class RowFlags {
	private boolean highlight;

	public void setHighlight(boolean highlight) {
		this.highlight = highlight;
	}
}
