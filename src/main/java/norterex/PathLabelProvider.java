/*
 * Condition that can also produce a text label for a repository path.
 */
package norterex;

public interface PathLabelProvider extends Condition {
	String label(RepoPath path);
}
