package norterex;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A commit of some paths of a repository, run with the repository's request.
 */
abstract class BaseCommitTask extends ItemOperation {
	protected static final Logger2 log = LoggerFactory.getLogger("norterex.commit");

	protected BaseCommitTask(Collection<? extends RepoPath> files) {
		super(new ArrayList<>(files));
	}
}
