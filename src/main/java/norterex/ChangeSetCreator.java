package norterex;

import org.jetbrains.annotations.NotNull;

/** Makes the change set of a repository, optionally at a position other than 0. */
public interface ChangeSetCreator {
	ChangeSet create(@NotNull ContentKey key);

	ChangeSet createAt(ContentKey key, int position);
}
