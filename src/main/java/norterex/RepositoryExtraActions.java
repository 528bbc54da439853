/*
 * Registers extra actions in the window's action registry and puts them into context menus on the
 * first List and the first Table found under the shell. Stored shortcuts and hidden toolbar ids
 * are read from the settings before registration; CustomizeDialog edits both and writes them back.
 * The submodule actions start from submoduleOf, which derives a parent root and relative path from
 * the selection; git commands run through RepositoryActions.runGit, pull through UrlOperation and
 * Apply Changes through ChangesApplier, with mergeOptions and hasPendingChanges reading the
 * repository through JGit for both.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.MergeCommand.FastForwardMode;
import org.eclipse.jgit.lib.ConfigConstants;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.q.gui.Accelerator;

/**
 * The repository window's Edit > Customize (menu shortcuts, kept in the settings) and the context
 * menus of the repository list and the file table: submodule update and log, applying another
 * repository's current branch and pull for the repository.
 */
public final class RepositoryExtraActions {
	/**
	 * These ids both register the actions and name them in the menu lists passed to install.
	 */
	static final ActionId UPDATE_SUBMODULE = ActionId.of("update-submodule");
	static final ActionId SUBMODULE_LOG = ActionId.of("submodule-log");
	static final ActionId APPLY_CHANGES = ActionId.of("apply-changes");
	static final ActionId PULL_REPOSITORY = ActionId.of("pull-repository");
	static final ActionId SHOW_IN_TERMINAL = ActionId.of("show-in-terminal");

	private RepositoryExtraActions() {
	}

	public static <H extends RepositoryWindowActions.Host & WindowSelection> void register(@NotNull ActionRegistry actions, @NotNull H host, @NotNull SettingsStore settings) {
		// Shortcuts reach only items the registry already knows; ids without an item are skipped.
		applyShortcuts(actions, readShortcuts(settings));
		Toolbar.setHidden(readHidden(settings));
		actions.register(ActionBase.of("Customize...", () -> new CustomizeDialog(actions, settings, host.getShell()).open()), ActionIds.CUSTOMIZE);
		// The enablement check calls submoduleOf on each query, and the action calls it again when
		// run.
		actions.register(ActionBase.of("Update Submodule", () -> submoduleOf(host) != null, () -> updateSubmodule(host)), UPDATE_SUBMODULE);
		actions.register(ActionBase.of("Open Submodule Log...", () -> submoduleOf(host) != null, () -> submoduleLog(submoduleOf(host), host).invoke()), SUBMODULE_LOG);
		actions.register(ActionBase.of("Apply Current Branch's Changes...", () -> isGit(host.getSelectedRepository()), () -> applyChanges(host)), APPLY_CHANGES);
		actions.register(ActionBase.of("Pull", () -> isGit(host.getSelectedRepository()), () -> pull(host)), PULL_REPOSITORY);
		// Only the first list control found gets the menu; if there is none, the list menu is
		// simply not installed.
		final Control list = find(host.getShell(), org.eclipse.swt.widgets.List.class);
		if (list != null) {
			// Each null becomes a separator in the menu.
			install(list, actions, PULL_REPOSITORY, APPLY_CHANGES, null, UPDATE_SUBMODULE, SUBMODULE_LOG, null, ActionIds.SHOW_IN_FILE_MANAGER, SHOW_IN_TERMINAL, null, ActionIds.SEARCH, ActionIds.EXPORT_SETTINGS);
		}
		final Control files = find(host.getShell(), Table.class);
		if (files != null) {
			install(files, actions, UPDATE_SUBMODULE, SUBMODULE_LOG, null, ActionIds.OPEN_FILES, ActionIds.SHOW_IN_FILE_MANAGER, SHOW_IN_TERMINAL);
		}
	}

	private static boolean isGit(@Nullable File root) {
		return root != null && RepositoryWindowActions.kindOf(root) == VcsType.GIT;
	}

	/** The first control of the type below the composite (the repository list, the file table). */
	@Nullable
	static Control find(@NotNull org.eclipse.swt.widgets.Composite parent, @NotNull Class<? extends Control> type) {
		// Depth first: a child's whole subtree is searched before its later siblings, so a match
		// nested in the first child wins over a direct later child.
		for (Control child : parent.getChildren()) {
			if (type.isInstance(child)) {
				return child;
			}
			Control found = child instanceof org.eclipse.swt.widgets.Composite ? find((org.eclipse.swt.widgets.Composite) child, type) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** A pop-up menu of the actions (null: separator), made again each time it shows; added to a menu the control has. */
	private static void install(Control control, ActionLookup actions, ActionId... ids) {
		// An existing menu is reused, so the control's own items stay and these are added after
		// them.
		final Menu menu = control.getMenu() != null ? control.getMenu() : new Menu(control);
		final List<MenuItem> own = new ArrayList<>();
		// Items are rebuilt on every show, so text and enabled state follow the current selection;
		// the previous ones are disposed first.
		menu.addListener(SWT.Show, e -> {
			own.forEach(MenuItem::dispose);
			own.clear();
			// Counted after disposing own items, so the separator appears only when the control's
			// own menu has items.
			if (menu.getItemCount() > 0) {
				own.add(new MenuItem(menu, SWT.SEPARATOR));
			}
			for (ActionId id : ids) {
				final ActionBase action = id != null ? actions.get(id) : null;
				// A null id or an id with no registered action gives a separator.
				final MenuItem item = new MenuItem(menu, action != null ? SWT.PUSH : SWT.SEPARATOR);
				own.add(item);
				if (action != null) {
					item.setText(action.getText());
					item.setEnabled(action.isActionEnabled());
					item.addListener(SWT.Selection, s -> action.invoke());
				}
			}
		});
		control.setMenu(menu);
	}

	/** A submodule: the parent repository's root and the submodule's path in it. */
	static final class Submodule {
		final File parent;
		final String path;

		Submodule(File parent, String path) {
			this.parent = parent;
			this.path = path;
		}

		File getDirectory() {
			return new File(parent, path);
		}
	}

	/** The submodule of the one selected file-table row (the submodule or a file in it), else the selected repository if it is one. */
	@Nullable
	static <H extends RepositoryWindowActions.Host & WindowSelection> Submodule submoduleOf(H host) {
		final File root = host.getSelectedRepository();
		if (root == null) {
			return null;
		}
		final List<String> paths = host.getSelectedPaths();
		// With exactly one selected path the loop walks up its parents, "a/b/c" then "a/b" then
		// "a", and stops at ""; with none or several it starts at "" and does not run.
		for (String path = paths.size() == 1 ? paths.get(0) : ""; !path.isEmpty(); path = path.contains("/") ? path.substring(0, path.lastIndexOf('/')) : "") {
			// Only the selected row itself can be a submodule that is not checked out: nothing is listed inside one.
			if (new File(root, path + "/.git").exists() || path.equals(paths.get(0)) && isSubmodule(root, path)) {
				return new Submodule(root, path);
			}
		}
		// The selected repository itself counts as a submodule only when its .git is a file.
		if (!new File(root, ".git").isFile()) {
			return null;
		}
		// The nearest ancestor with a .git is taken as the parent; for the root /w/app/lib/x under
		// /w/app the path is "lib/x", with forward slashes on every platform.
		for (File dir = root.getParentFile(); dir != null; dir = dir.getParentFile()) {
			if (new File(dir, ".git").exists()) {
				return new Submodule(dir, dir.toPath().relativize(root.toPath()).toString().replace(File.separatorChar, '/'));
			}
		}
		return null;
	}

	/** Whether the Git repository's index records the path as a submodule, also one not checked out (no .git yet). */
	private static boolean isSubmodule(File root, String path) {
		if (!isGit(root)) {
			return false;
		}
		// The request is closed in finally even when reading the submodules throws.
		final GraphRequest request = LocalChangeActions.operations().open(() -> root);
		try {
			return request.getSubmodules().contains(RepoPath.of(path));
		} finally {
			request.close();
		}
	}

	private static <H extends RepositoryWindowActions.Host & WindowSelection> void updateSubmodule(H host) {
		final Submodule submodule = submoduleOf(host);
		// Runs "git submodule update --init -- path" in the parent; "--" keeps the path from being
		// read as an option. The done callback does nothing, but runGit still refreshes the
		// parent.
		RepositoryActions.runGit("Update Submodule", submodule.parent, host, output -> {}, "submodule", "update", "--init", "--", submodule.path);
	}

	/**
	 * Log on the submodule through SubmoduleUpdateAction, as in the Log's Files tab, at the parent's
	 * HEAD: PrepareUpdateTask validates the submodule and reads the commit HEAD records, OpenLogPrompt
	 * asks for the History of Updates or the Submodule Log.
	 */
	static SubmoduleUpdateAction submoduleLog(@NotNull Submodule submodule, @NotNull EdtContext window) {
		// The parent's HEAD stands as both old and new commit of the SubmoduleInfo, matching its
		// unchanged change type.
		final Commit head = ObjectIds.parse(BranchActions.resolve(submodule.parent, Constants.HEAD));
		final SubmoduleInfo info = new SubmoduleInfo(RepoPath.of(submodule.path), head, List.of(), head, List.of(), null, ObjectType.SUBMODULE, ChangeType.unchanged, null);
		return new SubmoduleUpdateAction(new Selection(PullRequestActions.entry(submodule.parent), info), (target, commit, marker, token) ->
				// The history of updates opens at its newest update: the parent's HEAD need not touch the submodule, and a path's Log anchored off its history shows nothing.
				LogWindowActions.open(target.getDirectory(), target.getPath(), target.getPath().isRoot() ? ((CommitIdRef)commit.getRef()).getCommit() : null), LocalChangeActions.operations(), new BackgroundServices.Commands(window), () -> window);
	}

	/** The merge options of the repository's configuration (merge.ff). */
	static MergeOptions mergeOptions(File root) {
		FastForwardMode mode;
		try (Repository repository = Git.open(root).getRepository()) {
			// merge.ff is read as FastForwardMode.Merge with TRUE as default, and
			// FastForwardMode.valueOf maps it: TRUE to FF, FALSE to NO_FF, ONLY to FF_ONLY.
			mode = FastForwardMode.valueOf(repository.getConfig().getEnum(ConfigConstants.CONFIG_KEY_MERGE, null, ConfigConstants.CONFIG_KEY_FF, FastForwardMode.Merge.TRUE));
		} catch (IOException ex) {
			// A repository that cannot be opened falls back to FF.
			mode = FastForwardMode.FF;
		}
		final FastForwardMode fastForward = mode;
		return new MergeOptions() {
			@Override
			public FastForwardMode getFastForwardMode() {
				return fastForward;
			}

			@Override
			public boolean isSquash() {
				return false;
			}

			@Override
			public boolean isCommit() {
				return true;
			}
		};
	}

	/** Whether the working tree has uncommitted changes to tracked files. */
	static boolean hasPendingChanges(File directory) {
		try (Git git = Git.open(directory)) {
			return git.status().call().hasUncommittedChanges();
		} catch (Exception ex) {
			// Any failure counts as pending changes, so an unreadable tree is treated as dirty.
			return true;
		}
	}

	/** Merges the current branch of a repository the user chooses into the selected one (ChangesApplier). */
	private static void applyChanges(RepositoryWindowActions.Host host) {
		final File target = host.getSelectedRepository();
		final DirectoryDialog dialog = new DirectoryDialog(host.getShell());
		dialog.setMessage("Select the repository whose current branch's changes shall be applied to '" + target.getName() + "'.");
		// The dialog opens in the target's parent directory.
		dialog.setFilterPath(target.getParent());
		final String path = dialog.open();
		if (path == null) {
			return;
		}
		final File source = new File(path);
		try (Repository repository = Git.open(source).getRepository()) {
			final String branch = repository.getBranch();
			final ObjectId commit = repository.resolve(Constants.HEAD);
			// An unborn HEAD resolves to null; a detached HEAD is no symbolic ref, so its target
			// is HEAD itself. Both cases have no current branch to apply.
			if (commit == null || repository.exactRef(Constants.HEAD).getTarget().getName().equals(Constants.HEAD)) {
				Dialogs.showWarning("Apply Changes", "'" + source.getName() + "' has no current branch.", null, false, host.getShell());
				return;
			}
			// The merge options come from the target's configuration, not the source's.
			ChangesApplier.apply(new Location(target), commit, new ChangesApplier.Source(source, branch), mergeOptions(target), RepositoryExtraActions::hasPendingChanges, null, RemoteActions.context(host, null));
		} catch (IOException ex) {
			Dialogs.showError("Apply Changes", "'" + source + "' is no Git repository.", ex.getMessage(), false, host.getShell());
		}
	}

	/** Pulls into the selected repository from its default remote (UrlOperation, as RunSelectionAction without a selected URL). */
	private static void pull(RepositoryWindowActions.Host host) {
		final File root = host.getSelectedRepository();
		// Authentication is looked up for the root only when the operation asks for it.
		final Services services = () -> GraphRequest.authentication(root);
		// Each job gets its own thread; the refresh is scheduled on that thread after the job
		// returns.
		final Runner runner = (title, job) -> new Thread(() -> {
			job.run();
			RepositoryRefresh.schedule(root, RefreshScope.DEFAULT);
			RepositoryRefresh.flush();
		}, title).start();
		new UrlOperation(mergeOptions(root), services, null, null, runner, RemoteActions.context(host, null), null, null).run(Collections.singleton(new Location(root)));
	}

	/** The shortcuts the user set, by action id ("id=accelerator,..." in the settings; 0 = none). */
	static Map<String, Integer> readShortcuts(SettingsStore settings) {
		final Map<String, Integer> shortcuts = new LinkedHashMap<>();
		final String value = settings.getString("customize.shortcuts", "");
		// "open=65,close=0" gives {open: 65, close: 0}; splitting at the last '=' lets an id
		// contain '='. An empty setting gives an empty map.
		for (String entry : value.isEmpty() ? new String[0] : value.split(",")) {
			final int equals = entry.lastIndexOf('=');
			shortcuts.put(entry.substring(0, equals), Integer.parseInt(entry.substring(equals + 1)));
		}
		return shortcuts;
	}

	static void writeShortcuts(SettingsStore settings, Map<String, Integer> shortcuts) {
		final StringBuilder value = new StringBuilder();
		// A comma goes only between entries, and the map's iteration order is kept in the string.
		shortcuts.forEach((id, accelerator) -> value.append(value.length() > 0 ? "," : "").append(id).append('=').append(accelerator));
		settings.setString("customize.shortcuts", value.toString());
	}

	/** The ids of the main toolbar's items the user hid ("id,id,..." in the settings). */
	static List<String> readHidden(SettingsStore settings) {
		final String value = settings.getString("customize.toolbar.hidden", "");
		// A mutable list is returned because save removes and adds ids on it.
		return value.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(value.split(",")));
	}

	static void writeHidden(SettingsStore settings, List<String> hidden) {
		settings.setString("customize.toolbar.hidden", String.join(",", hidden));
	}

	static void applyShortcuts(ActionRegistry actions, Map<String, Integer> shortcuts) {
		shortcuts.forEach((id, accelerator) -> {
			final MenuItemDefinition item = actions.getItem(ActionId.of(id));
			if (item != null) {
				item.setShortcut(accelerator);
			}
		});
	}

	/** The text of a shortcut, "" for none. */
	static String format(int accelerator) {
		// The modifier bits and the key bits are split with SWT's masks and joined by Accelerator
		// into text.
		return accelerator == 0 ? "" : Accelerator.create(accelerator & SWT.MODIFIER_MASK, accelerator & SWT.KEY_MASK).toString();
	}

	/** Edit > Customize: the menu items with their shortcuts (a selected item gets the keys pressed in the field) and the toolbar items shown. */
	static final class CustomizeDialog {
		private final ActionRegistry actions;
		private final SettingsStore settings;
		private final Shell parent;
		/**
		 * Only shortcuts edited in this dialog, by action id; 0 means the shortcut was removed.
		 */
		private final Map<String, Integer> changed = new LinkedHashMap<>();
		private Table toolbarItems;
		/**
		 * Row i of toolbarItems shows the id at index i.
		 */
		private final List<String> toolbarIds = new ArrayList<>();

		CustomizeDialog(ActionRegistry actions, SettingsStore settings, Shell parent) {
			this.actions = actions;
			this.settings = settings;
			this.parent = parent;
		}

		void open() {
			final Shell shell = new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL | SWT.RESIZE);
			shell.setText("Customize");
			shell.setLayout(new GridLayout(4, false));
			final Table table = new Table(shell, SWT.SINGLE | SWT.FULL_SELECTION | SWT.BORDER | SWT.V_SCROLL);
			table.setHeaderVisible(true);
			final GridData tableData = new GridData(SWT.FILL, SWT.FILL, true, true, 4, 1);
			tableData.heightHint = 350;
			table.setLayoutData(tableData);
			new TableColumn(table, SWT.LEFT).setText("Menu Item");
			new TableColumn(table, SWT.LEFT).setText("Shortcut");
			table.getColumn(0).setWidth(320);
			table.getColumn(1).setWidth(140);
			final List<MenuItemDefinition> items = new ArrayList<>();
			// A row is added exactly when an item is added, so a table index is also an index into
			// items, which set relies on.
			for (ActionId id : actions) {
				final MenuItemDefinition item = actions.getItem(id);
				if (item != null) {
					items.add(item);
					new TableItem(table, SWT.NONE).setText(new String[] {item.getLabel(), format(item.getAcceleratorValue())});
				}
			}
			new Label(shell, SWT.NONE).setText("Shortcut (press the keys):");
			final Text keys = new Text(shell, SWT.BORDER | SWT.READ_ONLY);
			keys.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			final Button clear = new Button(shell, SWT.PUSH);
			clear.setText("Remove");
			// Fills the fourth cell of the grid row.
			new Label(shell, SWT.NONE);
			table.addListener(SWT.Selection, e -> keys.setText(table.getSelectionIndex() >= 0 ? table.getItem(table.getSelectionIndex()).getText(1) : ""));
			final java.util.function.IntConsumer set = accelerator -> {
				final int index = table.getSelectionIndex();
				if (index >= 0) {
					changed.put(items.get(index).getId().getId(), accelerator);
					table.getItem(index).setText(1, format(accelerator));
					keys.setText(format(accelerator));
				}
			};
			keys.addListener(SWT.KeyDown, e -> {
				// The key neither types into the field nor moves the focus.
				e.doit = false;
				// Presses of a modifier alone, Tab and Esc are ignored; the key is upper-cased, so
				// Ctrl with 's' is stored as SWT.CTRL | 'S', the same as with 'S'.
				if (e.keyCode != 0 && (e.keyCode & SWT.MODIFIER_MASK) == 0 && e.keyCode != SWT.TAB && e.keyCode != SWT.ESC) {
					set.accept((e.stateMask & SWT.MODIFIER_MASK) | Character.toUpperCase(e.keyCode));
				}
			});
			// Remove stores 0, which format shows as an empty shortcut.
			clear.addListener(SWT.Selection, e -> set.accept(0));
			// Without a filled-in toolbar the section is left out, toolbarItems stays null and
			// save skips the toolbar part.
			final Toolbar toolbar = Toolbar.filledIn(parent);
			if (toolbar != null) {
				new Label(shell, SWT.NONE).setText("Toolbar items shown:");
				new Label(shell, SWT.NONE).setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 3, 1));
				toolbarItems = new Table(shell, SWT.CHECK | SWT.BORDER | SWT.V_SCROLL);
				final GridData itemsData = new GridData(SWT.FILL, SWT.FILL, true, false, 4, 1);
				itemsData.heightHint = 150;
				toolbarItems.setLayoutData(itemsData);
				final List<String> hidden = readHidden(settings);
				for (ActionId id : toolbar.getIds()) {
					final ActionBase action = toolbar.getLookup().get(id);
					if (action != null) {
						toolbarIds.add(id.getId());
						final TableItem item = new TableItem(toolbarItems, SWT.NONE);
						// Ampersands are removed from the label; an action without text shows its
						// id.
						item.setText(action.getText() != null && !action.getText().isEmpty() ? action.getText().replace("&", "") : id.getId());
						item.setChecked(!hidden.contains(id.getId()));
					}
				}
			}
			final Button ok = new Button(shell, SWT.PUSH);
			ok.setText("OK");
			ok.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false, 3, 1));
			// Only OK saves; Cancel or closing the window discards the changes.
			ok.addListener(SWT.Selection, e -> {
				save();
				shell.close();
			});
			final Button cancel = new Button(shell, SWT.PUSH);
			cancel.setText("Cancel");
			cancel.addListener(SWT.Selection, e -> shell.close());
			shell.pack();
			shell.open();
		}

		/** Keeps the changed shortcuts in the settings and shows them in the window's menus. */
		void save() {
			// Merged into the stored map, so stored shortcuts not edited here are kept.
			final Map<String, Integer> shortcuts = readShortcuts(settings);
			shortcuts.putAll(changed);
			writeShortcuts(settings, shortcuts);
			// Only the edited shortcuts go to the registry; the others are already applied.
			applyShortcuts(actions, changed);
			if (toolbarItems != null) {
				final List<String> hidden = readHidden(settings);
				for (int i = 0; i < toolbarIds.size(); i++) {
					// Removing and then adding again keeps each id once; hidden ids not shown in
					// this dialog stay hidden.
					hidden.remove(toolbarIds.get(i));
					if (!toolbarItems.getItem(i).getChecked()) {
						hidden.add(toolbarIds.get(i));
					}
				}
				writeHidden(settings, hidden);
				Toolbar.setHidden(hidden);
			}
			// The menus are updated in place, so the new shortcuts show without reopening the
			// window.
			if (parent.getMenuBar() != null) {
				updateMenu(parent.getMenuBar());
			}
		}

		private void updateMenu(Menu menu) {
			for (MenuItem menuItem : menu.getItems()) {
				if (menuItem.getMenu() != null) {
					updateMenu(menuItem.getMenu());
					continue;
				}
				// Text after a tab is the shown shortcut, so only the part before it is compared
				// with the item's label.
				final String text = menuItem.getText().contains("\t") ? menuItem.getText().substring(0, menuItem.getText().indexOf('\t')) : menuItem.getText();
				for (String id : changed.keySet()) {
					final MenuItemDefinition item = actions.getItem(ActionId.of(id));
					if (item != null && item.getLabel().equals(text)) {
						menuItem.setText(text);
						// The old accelerator is cleared first, so a removed shortcut leaves the
						// menu item with none.
						menuItem.setAccelerator(0);
						if (item.getAccelerator() != null) {
							item.getAccelerator().applyTo(menuItem);
						}
					}
				}
			}
		}
	}
}
