package norterex;

/**
 * A commit row that the Journal's move and edit-message actions take: whether it may be rewritten
 * (or why not), its message (to offer, own) and the group it may be moved within.
 */
public interface EditableCommit {
	boolean isEditable();

	String getDisabledReason();

	GitRepo getMessageHolder();

	String getHash();

	String getGroupKey();
}
