package norterex;

import org.jetbrains.annotations.NotNull;

/** Looks up the branch names of a repository or selection and suggests free local names. */
public interface BranchNameSource {
	boolean hasLocalBranch(String name);

	boolean hasRemoteBranch(String name);

	/** The message, or null when no local branch has this name. */
	String checkNewLocalName(String name);

	String suggestBranchName(@NotNull Branch branch);
}
