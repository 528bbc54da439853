package norterex;

/** Receives each changed entry of a tree diff walk. */
interface DiffVisitor {
	void visit(DiffEntry diff);
}
