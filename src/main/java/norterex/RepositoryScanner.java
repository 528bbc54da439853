package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Scans repositories in the background; the callback runs when a scan is done. */
public interface RepositoryScanner {
	void scan(@NotNull GitRepository repository, @NotNull List<ScanRequest> requests, boolean local, boolean recursive, boolean force, @Nullable ScanCallback callback);

	void cancel(@NotNull GitRepository repository);

	void cancelAll();
}
