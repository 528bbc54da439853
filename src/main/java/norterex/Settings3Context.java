package norterex;

import com.miratra.shared.gui.DisplayLayoutStore;
import org.jetbrains.annotations.NotNull;

/** What the Preferences need of the running application: its settings, services and restart. */
public interface Settings3Context {
	@NotNull Settings3 settings();

	@NotNull HostInfo hostInfo();

	@NotNull Texts texts();

	@NotNull AppInfo2 hostNames();

	@NotNull PageLoader pageLoader();

	@NotNull DisplayLayoutStore display();

	@NotNull GitSettings gitSettings();

	@NotNull UpdateInfo updateInfo();

	@NotNull AppLocations layout();

	/** Preferences > Authentication for the window. */
	@NotNull AuthenticationPage authenticationPage(@NotNull EdtContext window);

	/** Tells the listeners registered for the key (e.g. "settings.preferences") that it changed. */
	void settingsChanged(@NotNull String key);

	/** Restarts the application, e.g. after editor settings that need a restart. */
	void restart();
}
