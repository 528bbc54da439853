package norterex;

/** Compares cell texts in the given mode. */
class TextCellComparator implements CellComparator {
	private final CompareMode mode;

	TextCellComparator(CompareMode mode) {
		this.mode = mode;
	}

	@Override
	public int compare(String a, String b) {
		return mode.order.compare(a, b);
	}
}
