package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Edit > Preferences, the Tools menu (spell checking and the external tools of the preferences)
 * and the Window menu's list of open windows for the main window.
 */
public final class PreferencesActions {
	/** The external tools and tool variables of the settings, which the context menus offer. */
	private static volatile Settings3 toolSettings;
	private static volatile ToolEnvironment environment;
	/** Edit > Preferences of the main window, which the Log windows offer too. */
	static volatile PreferencesAction preferences;

	private PreferencesActions() {
	}

	/** Registers the actions; the returned contributor builds the window's menu bar with the Tools and Window menus filled. */
	public static <H extends RepositoryWindowActions.Host & WindowSelection> ToolsMenuContributor register(@NotNull ActionRegistry actions, @NotNull H host, @NotNull MenuFactory menuFactory, @NotNull SettingsContext settingsContext, @NotNull AppLocations locations) {
		final PreferencesContext context = new PreferencesContext(settingsContext, locations, host);
		preferences = new PreferencesAction(context);
		actions.register(new ActionBase(PreferencesText.getLabel()) {
			@Override
			protected void perform() {
				preferences.openPreferences(null, ProgressMonitor.of(host));
			}
		}, ActionIds.PREFERENCES);
		// OK shows the file table's rows again, as the File Table and Refresh pages now have them
		context.getListeners().register("settings.preferences", changed -> host.getShell().getDisplay().asyncExec(() -> WorkingTreeActions.showAgain(host)));

		toolSettings = settingsContext.getSettings();
		environment = new ToolEnvironment(settingsContext.getSettings(), locations);
		final ToolEnvironment tools = environment;
		final SpellSupport spell = new SpellSupport(menuFactory, settingsContext.getSettings(), new File(locations.getSettingsRoot(), "dictionaries"), host.getShell().getDisplay(), context.getListeners(),
				edtContext -> preferences.openPreferences(PageType.SPELL_CHECK, ProgressMonitor.of(edtContext)), () -> toolItems(host, settingsContext.getSettings(), tools));
		return new ToolsMenuContributor(spell, new ActionsProvider() {
			@Override
			public @Nullable ActionBase get(@NotNull ActionId id) {
				return actions.get(id);
			}

			@Override
			public @Nullable Object getKey(@NotNull ActionId id) {
				return actions.getKey(id);
			}
		}, actions);
	}

	/** The Tools menu's tools: with a repository selected each runs for it, its selected files and the first of them as ${file}. */
	private static <H extends RepositoryWindowActions.Host & WindowSelection> List<ToolItem> toolItems(H host, Settings3 settings, ToolEnvironmentSource environment) {
		final List<ToolItem> items = new ArrayList<>();
		for (ToolDefinition tool : settings.getTools()) {
			if (host.getSelectedRepository() == null) {
				items.add(tool);
				continue;
			}
			final List<File> files = host.getSelectedFiles();
			final ToolRunner.Target target = new ToolRunner.Target(host, environment, host.getRoot(), host.getSelectedPaths(), null, null);
			items.add(new ToolLaunch(tool, target, files.isEmpty() ? null : files.get(0)));
		}
		return items;
	}

	/** The external tools of the preferences, as the commit and ref context menus offer them. */
	static @NotNull MenuHost tools() {
		return () -> toolSettings != null ? toolSettings.getTools() : Collections.emptyList();
	}

	/** The context menu entry that runs the tool in the repository at root with ${commit} and ${ref} (either may be null). */
	static @NotNull MenuAction createToolAction(@NotNull ToolDefinition tool, @NotNull EdtContext window, @NotNull File root, @Nullable String commit, @Nullable String ref) {
		final ToolRunner.Target target = new ToolRunner.Target(window, environment, root, Collections.emptyList(), commit, ref);
		return new MenuAction(tool.getTitle()) {
			@Override
			protected void perform() {
				new RepoLoadTask(tool, null, null, target, null, target);
			}
		};
	}

	/** Runs a command line of Preferences > Editor Settings as a tool in the repository at root, for the paths (${paths}) and the file (${file}). */
	static void runTool(@NotNull String name, @NotNull List<String> commandLine, @NotNull EdtContext window, @NotNull File root, @NotNull List<String> paths, @Nullable File file) {
		final ToolRunner.Target target = new ToolRunner.Target(window, environment, root, paths, null, null);
		new RepoLoadTask(new ToolDefinition(name, null, commandLine.get(0), commandLine.subList(1, commandLine.size()), false, false, null), null, file, target, null, target);
	}

	/** The Window menu's list of the open windows of the display. */
	static @NotNull MenuModel openWindows(@NotNull Display display) {
		return () -> {
			final List<MenuItemModel> windows = new ArrayList<>();
			for (Shell shell : display.getShells()) {
				if (shell.isVisible() && shell.getParent() == null) {
					windows.add(new OpenWindow(shell));
				}
			}
			return windows;
		};
	}

	/** A tool of the Tools menu that runs for the window's selection when chosen. */
	private static final class ToolLaunch implements ToolItem, Runnable {
		private final ToolDefinition tool;
		private final ToolRunner.Target target;
		private final File file;

		ToolLaunch(ToolDefinition tool, ToolRunner.Target target, File file) {
			this.tool = tool;
			this.target = target;
			this.file = file;
		}

		@Override
		public String getTitle() {
			return tool.getTitle();
		}

		@Override
		public void run() {
			new RepoLoadTask(tool, null, file, target, null, target);
		}
	}

	/** An entry of the Window menu's list: choosing it brings the window to the front. */
	private static final class OpenWindow implements MenuItemModel, Runnable {
		private final Shell shell;

		OpenWindow(Shell shell) {
			this.shell = shell;
		}

		@Override
		public void run() {
			shell.setMinimized(false);
			shell.forceActive();
		}

		@Override
		public String toString() {
			return shell.getText();
		}
	}
}
