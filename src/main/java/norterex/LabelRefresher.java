package norterex;

/** Updates the branch labels (ahead/behind, tracked branches) of a window after a remote operation. */
public interface LabelRefresher {
	void refreshLabels();
}
