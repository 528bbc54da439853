/*
 * Supplies the Preferences dialog with what it reads and changes: the settings, the hosting
 * accounts, a loader for ~/.gitconfig, the update check, the authentication page and a restart.
 * The general options are stored as strings under the "hosting." prefix. createHostInfo reads them
 * once into a GeneralSettings and gives HostInfo a save callback that writes them back and then
 * saves all settings. Keys passed to settingsChanged go both to the listeners registered here and
 * to the Log windows.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.miratra.q.gui.GuiThread;
import com.miratra.shared.gui.DisplayLayoutStore;
import org.jetbrains.annotations.NotNull;

/**
 * The running application as the Preferences see it: settings.xml, the hosting accounts with the
 * general settings (kept in settings.xml under "hosting."), the global Git config and the listeners
 * of settings keys.
 */
final class PreferencesContext implements Settings3Context {
	private final SettingsContext settingsContext;
	private final AppLocations locations;
	private final EdtContext edtContext;
	private final HostInfo hostInfo;
	/**
	 * Created once per context from the user.home property. texts() and updateInfo(), by contrast,
	 * build a new object on each call.
	 */
	private final PageLoader gitConfig = new PageLoader(new File(System.getProperty("user.home"), ".gitconfig"));
	private final DisplayLayoutStore display = new DisplayLayoutStore();
	private final DependencyTracker listeners = new DependencyTracker();

	PreferencesContext(@NotNull SettingsContext settingsContext, @NotNull AppLocations locations, @NotNull EdtContext edtContext) {
		this.settingsContext = settingsContext;
		this.locations = locations;
		this.edtContext = edtContext;
		// Built in the constructor, so the general options are read from the settings only once
		// for each context.
		hostInfo = createHostInfo(settingsContext);
	}

	/** The hosting accounts with the general settings, which are kept in settings.xml under "hosting."; saving saves all settings. */
	static HostInfo createHostInfo(@NotNull SettingsContext settingsContext) {
		final Settings3 settings = settingsContext.getSettings();
		final GeneralSettings general = new GeneralSettings();
		final Map<String, Object> values = new LinkedHashMap<>();
		for (String key : new String[] { "reopenLastUsedRepositories", "showWelcomeDialog" }) {
			// A missing key is stored as null, so the map always holds both keys. For example,
			// "hosting.showWelcomeDialog" is stored under "showWelcomeDialog".
			values.put(key, settings.getString("hosting." + key, null));
		}
		try {
			// A read failure is only logged, and general keeps whatever values it has at that
			// point.
			general.readFrom(new SettingsReader(values));
		}
		catch (SettingsException exc) {
			LoggerFactory.get("norterex.settings").warn("could not read the general settings: " + exc.getMessage());
		}
		return new HostInfo(settingsContext.getHostingProviders(), general, settings.getProxySettings(), () -> {
			try {
				final SettingsWriter writer = new SettingsWriter();
				general.writeTo(writer);
				// Only String values are copied back, and each gets the "hosting." prefix again;
				// values of other types are dropped.
				writer.values.forEach((key, value) -> {
					if (value instanceof String) {
						settings.setString("hosting." + key, (String)value);
					}
				});
			}
			catch (SettingsException exc) {
				LoggerFactory.get("norterex.settings").warn("could not write the general settings: " + exc.getMessage());
			}
			// This runs even when writing the general options failed, so the other settings are
			// still saved.
			settingsContext.saveAll();
		});
	}

	@Override
	public @NotNull Settings3 settings() {
		return settingsContext.getSettings();
	}

	@Override
	public @NotNull HostInfo hostInfo() {
		return hostInfo;
	}

	@Override
	public @NotNull Texts texts() {
		return new Texts();
	}

	@Override
	public @NotNull AppInfo2 hostNames() {
		return AppInfo2.getInstance();
	}

	@Override
	public @NotNull PageLoader pageLoader() {
		return gitConfig;
	}

	@Override
	public @NotNull DisplayLayoutStore display() {
		return display;
	}

	@Override
	public @NotNull GitSettings gitSettings() {
		return AppRuntime.get().getScheduler();
	}

	@Override
	public @NotNull UpdateInfo updateInfo() {
		return new UpdateInfo(settings().getUpdateCheck(), () -> GuiThread.asyncExec(() -> new CheckForUpdatesAction(edtContext).invoke()));
	}

	@Override
	public @NotNull AppLocations layout() {
		return locations;
	}

	@Override
	public @NotNull AuthenticationPage authenticationPage(@NotNull EdtContext window) {
		return AuthJobs.createAuthenticationPage(settingsContext, locations, window);
	}

	/** The listeners of the key and of the keys below it (e.g. "settings.preferences.textcomponents") hear of the change, the open Log windows' too. */
	@Override
	public void settingsChanged(@NotNull String key) {
		listeners.fileChanged(key);
		LogWindowContext.settingsChanged(key);
	}

	@NotNull
	DependencyRegistry getListeners() {
		return listeners;
	}

	/** Saves everything and starts the program again with the same command line. */
	@Override
	public void restart() {
		// Saving comes first because the process is about to exit.
		settingsContext.saveAll();
		final ProcessHandle.Info info = ProcessHandle.current().info();
		final List<String> command = new ArrayList<>();
		// If the current command is unknown, this falls back to bin/java under java.home; unknown
		// arguments give an empty list.
		command.add(info.command().orElse(new File(System.getProperty("java.home"), "bin/java").getPath()));
		command.addAll(List.of(info.arguments().orElse(new String[0])));
		// The new process is started from a shutdown hook, so it launches only as this JVM shuts
		// down. A failure to start is printed to stderr and nothing else.
		Runtime.getRuntime().addShutdownHook(new Thread(() -> {
			try {
				new ProcessBuilder(command).inheritIO().start();
			}
			catch (java.io.IOException exc) {
				System.err.println("could not restart: " + exc.getMessage());
			}
		}));
		GuiThread.shutdown();
	}
}
