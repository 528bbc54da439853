package norterex;

/**
 * Caches file states below tracked paths.
 */
public interface FileTracker {
	void invalidate(TrackedPath path);
}
