package norterex;

/** Commits already read from a repository, kept for the views that show them. */
public interface CommitCache {
}
