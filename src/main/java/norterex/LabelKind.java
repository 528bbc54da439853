package norterex;

/** Why a Journal commit is marked: the side it comes from or whether it can be pushed. */
public enum LabelKind {
	AUXILIARY, BEHIND, NOT_LOCAL, SHARED, ORPHAN, PUSHABLE
}
