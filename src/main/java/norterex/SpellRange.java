package norterex;

/** A marked word: start offset inclusive, end offset exclusive. */
final class SpellRange {
	private final int start;
	private final int end;

	SpellRange(int start, int end) {
		this.start = start;
		this.end = end;
	}

	int getStart() {
		return start;
	}

	int getEnd() {
		return end;
	}
}
