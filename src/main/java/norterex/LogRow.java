package norterex;

/** A row of the log table, showing one commit. */
interface LogRow {
	Commit getCommit();
}
