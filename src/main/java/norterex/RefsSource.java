package norterex;

/** A graph owner that also gives the selection of its local refs. */
interface RefsSource extends GraphOwner {
	RowSelection getLocalRefs();
}
