package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Opens the Preferences, optionally at a given page. */
public interface ActionHandler {
	void openPreferences(@Nullable PageType initialPage, @NotNull ProgressMonitor progressMonitor);
}
