package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Fetches new revisions of an SVN remote; one operation at a time. */
public interface SvnFetcher {
	/** The operation running now, or null. */
	@Nullable
	Object getActiveOperation();

	void fetch(@NotNull SvnRepo repo, @NotNull CommandOutputListener listener, @NotNull Progress progress, @NotNull CancelCheck cancel) throws OperationException;
}
