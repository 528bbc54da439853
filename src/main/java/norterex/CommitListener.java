package norterex;

import org.jetbrains.annotations.NotNull;

/** Follows a commits page once attached to it. */
public interface CommitListener {
	void attach(@NotNull OutgoingCommitsPage page);
}
