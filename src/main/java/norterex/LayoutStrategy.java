package norterex;

/**
 * The layout parameters a graph layout is computed with; an equal strategy lets the cached
 * layout be reused.
 */
public interface LayoutStrategy {
	int getFarDistance();

	int getColumnCompactingTolerance();
}
