package norterex;

/** Checks a branch name given by the user; each check throws with the message to show. */
public interface BranchNameValidator {
	void validateName(String name) throws ValidationException;

	void ensureUniqueLocalName(String name) throws ValidationException;

	void ensureNotCurrentBranch(String name) throws ValidationException;
}
