/*
 * Receives each walked commit with its paths, followed parents and emit flag; returning false
 * stops the walk.
 */
package norterex;

import java.util.List;

public interface SimplifyCallback<T> {

	boolean onCommit(T commit, String[][] paths, List newParents, boolean emit);
}
