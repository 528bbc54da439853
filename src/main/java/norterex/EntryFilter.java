/*
 * Decides whether a commit entry is kept, given the repository.
 */
package norterex;

public interface EntryFilter {
	boolean accept(CommitEntry commit, JGitRepository repo) throws CancelledException;
}
