package norterex;

import org.eclipse.jgit.lib.Repository;
import org.jetbrains.annotations.NotNull;

/**
 * Gives the JGit repository of the working tree a check-out writes to.
 */
public interface WorktreeFactory {
	@NotNull
	Repository create();
}
