package norterex;

/**
 * Per-repository tracking graphs (local commits against their tracked branches), computed on
 * demand and kept until cleared or invalidated.
 */
public interface TrackingStateCache extends RepoHost {
	void register(JournalView view);

	void clear();

	void invalidate();

	CommitGraph getTrackingGraph(RepoNode repo);
}
