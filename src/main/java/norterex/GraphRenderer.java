package norterex;

import org.jetbrains.annotations.NotNull;

/** The graph column of a commit table; it paints its cells itself once attached. */
public interface GraphRenderer {
	void setShowRefs(boolean showRefs);

	boolean isShowRefs();

	void attachTo(@NotNull CommitTable table);

	/** Paints the graph again, e.g. after an option changed. */
	void refresh();
}
