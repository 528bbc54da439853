/*
 * When the registered modify-history preference changes, invalidates the tracking cache. It
 * ignores which dependencies changed and does not use its stored view.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

class ModifyHistorySettingsListener implements DependencyListener
{
	final TrackingStateCache repository;
	final JournalView journalView;

	ModifyHistorySettingsListener(JournalView journalView, TrackingStateCache repository)
	{
		this.journalView = journalView;
		this.repository = repository;
	}

	@Override
	public void changed(@NotNull Set dependencies)
	{
		this.repository.invalidate();
	}

}
