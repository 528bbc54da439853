package norterex;

/**
 * One connector segment of a graph row: it runs from the source node to the target node in a
 * lane, after the previous segment of the same connector.
 */
public class RowData {
	private final Object source;
	private final Object target;
	private final Integer index;
	private final RowData previous;
	private final RowBuilder cell;

	public RowData(Object source, Object target, Integer index, RowData previous, RowBuilder cell) {
		this.source = source;
		this.target = target;
		this.index = index;
		this.previous = previous;
		this.cell = cell;
	}

	public Object getSource() {
		return source;
	}

	public Object getTarget() {
		return target;
	}

	/** The lane index, or null when the segment has no lane. */
	public Integer getIndex() {
		return index;
	}

	public RowData getPrevious() {
		return previous;
	}

	/** The lane this segment takes. */
	public Lane getLane() {
		return new Lane(index != null ? index : -1);
	}

	/** The row cell whose node the segment belongs to. */
	public RowBuilder getCell() {
		return cell;
	}

	public static final class Lane {
		private final int index;

		Lane(int index) {
			this.index = index;
		}

		public int getIndex() {
			return index;
		}
	}
}
