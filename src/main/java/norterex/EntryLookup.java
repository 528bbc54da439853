/*
 * Finds the graph node for a commit. CachedEntryLookup reads the boolean as a request to record
 * the commit as loaded.
 */
package norterex;

public interface EntryLookup {

    LogCommitNode find(Commit commit, boolean isReachable);

}
