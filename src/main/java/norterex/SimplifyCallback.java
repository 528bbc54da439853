package norterex;

import java.util.List;

public interface SimplifyCallback {

	/**
	 * Return false to stop the walk; emit tells whether the commit should be shown.
	 */
	boolean onCommit(Object commit, String[][] paths, List newParents, boolean emit);
}
