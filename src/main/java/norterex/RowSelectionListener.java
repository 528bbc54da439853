package norterex;

/** Told when the selected rows of a table change. */
interface RowSelectionListener {
	void rowSelectionChanged();
}
