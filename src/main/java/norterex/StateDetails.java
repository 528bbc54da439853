package norterex;

/**
 * What a file's state consists of: its index state and its working tree state.
 */
public final class StateDetails {
	private final IndexState indexState;
	private final StatusType workTreeState;

	public StateDetails(IndexState indexState, StatusType workTreeState) {
		this.indexState = indexState;
		this.workTreeState = workTreeState;
	}

	public IndexState getIndexState() {
		return indexState;
	}

	public StatusType getWorkTreeState() {
		return workTreeState;
	}

	@Override
	public String toString() {
		return indexState + "/" + workTreeState;
	}
}
