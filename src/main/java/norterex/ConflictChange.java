package norterex;

/** A shown change whose two documents can be written back, each with its own line separator. */
public interface ConflictChange {
	DiffContext getDiffContext();

	TextDocument getHeadTree();

	TextDocument getWorkTree();

	/** Null when the side has no single line ending. */
	LineSeparator getHeadEntry();

	LineSeparator getWorkEntry();
}
