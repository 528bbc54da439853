package norterex;

/** Knows the diff viewers of a window, so that the Changes menu acts on the focused one. */
public interface ViewerRegistry {
	void register(AbstractDiffPanel.Viewer viewer);
}
