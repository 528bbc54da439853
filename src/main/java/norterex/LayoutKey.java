package norterex;

/**
 * The graph layout settings that a cached layout depends on; equal keys mean the layout can be
 * reused.
 */
final class LayoutKey implements LayoutStrategy {
	private final int farDistance;
	private final int columnCompactingTolerance;

	LayoutKey(int farDistance, int columnCompactingTolerance) {
		this.farDistance = farDistance;
		this.columnCompactingTolerance = columnCompactingTolerance;
	}

	public int getFarDistance() {
		return farDistance;
	}

	public int getColumnCompactingTolerance() {
		return columnCompactingTolerance;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof LayoutKey && ((LayoutKey)obj).farDistance == farDistance
				&& ((LayoutKey)obj).columnCompactingTolerance == columnCompactingTolerance;
	}

	@Override
	public int hashCode() {
		return 31 * farDistance + columnCompactingTolerance;
	}
}
