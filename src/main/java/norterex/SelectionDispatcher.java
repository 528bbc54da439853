package norterex;

/** Selects a commit on request, loading it first if needed. */
interface SelectionDispatcher {
	void select(SelectionRequest request);
}
