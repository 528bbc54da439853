package norterex;

/** Which two states of a file the diff view compares. */
public enum DiffMode {
	INDEX_HEAD("Index vs. HEAD"),
	WORKING_TREE_INDEX("Working Tree vs. Index");

	private final String label;

	DiffMode(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}
}
