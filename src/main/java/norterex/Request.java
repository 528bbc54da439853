package norterex;

/**
 * An entry that a BranchFilter adds to the branches view beside the branches and stashes (a
 * mixin); RepoOperations makes a graph root of it.
 */
public interface Request {
}
