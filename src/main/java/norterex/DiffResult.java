package norterex;

/** A computed comparison and whether each side offers its changed blocks for applying. */
public final class DiffResult {
	private final TextComparison comparison;
	private final BlockDisplay leftDisplay;
	private final BlockDisplay rightDisplay;

	public DiffResult(TextComparison comparison, BlockDisplay leftDisplay, BlockDisplay rightDisplay) {
		this.comparison = comparison;
		this.leftDisplay = leftDisplay;
		this.rightDisplay = rightDisplay;
	}

	public TextComparison getComparison() {
		return comparison;
	}

	public BlockDisplay getLeftDisplay() {
		return leftDisplay;
	}

	public BlockDisplay getRightDisplay() {
		return rightDisplay;
	}
}
