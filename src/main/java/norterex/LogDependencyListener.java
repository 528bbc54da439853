package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/** Brings the Log window's accelerators and tool bar up to date when their settings change. */
final class LogDependencyListener implements DependencyListener {
	final LogView view;

	LogDependencyListener(LogView view) {
		this.view = view;
	}

	@Override
	public void changed(@NotNull Set<String> changes) {
		if (changes.contains("settings.accelerators")) {
			view.commitDetails.updateAccelerators();
		}
		if (changes.contains("settings.log.toolbar.git")) {
			view.updateMenu2();
		}
	}
}
