/*
 * This startup job runs in the background. It gathers the recorded temp dirs other than this run's
 * and adds the current one, then hands the leftovers to NorteRexMain.scheduleQueue and queues a
 * save of all settings.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The background work of startup: temp directories that earlier runs left in use are wiped, and
 * the settings are saved afterwards.
 */
final class ScheduledTasks implements Runnable {
	private final Settings3 settings;
	private final GitSettings runnableQueue;
	private final SettingsContext settingsContext;

	ScheduledTasks( @NotNull NorteRexMain owner, @NotNull Settings3 settings, @NotNull GitSettings runnableQueue, @NotNull NoticeCenter noticeCenter, @NotNull SettingsContext settingsContext ) {
		this.settings = settings;
		this.runnableQueue = runnableQueue;
		this.settingsContext = settingsContext;
	}

	@Override
	public void run() {
		final String current = TempFiles.getTempDir().getAbsolutePath();
		final List<String> leftOver = new ArrayList<>();
		// The list object itself is the lock, so other code that synchronizes on it cannot
		// interleave with this scan and add.
		synchronized( settings.getTempDirsInUse() ) {
			for( Object dir : settings.getTempDirsInUse() ) {
				// The comparison uses the absolute path string, which keeps this run's dir out of
				// the leftovers even when an earlier run recorded it.
				if( !current.equals( dir ) ) {
					leftOver.add( (String)dir );
				}
			}
			settings.getTempDirsInUse().add( current );
		}
		if( !leftOver.isEmpty() ) {
			NorteRexMain.scheduleQueue( leftOver, runnableQueue, settings );
		}
		// The save is queued after the add, so the saved settings already hold the current dir.
		runnableQueue.schedule( settingsContext::saveAll );
	}
}
