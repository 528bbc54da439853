/*
 * Builds the application's menu bar and toolbars from action ids, registering each menu item in
 * one shared ActionRegistry as it goes. The constructor creates the registry first and then the
 * menu bar. Each private menu builder fills a MenuDefinition in display order through addItem,
 * which registers an item and places its id in the menu. Some entries depend on the platform or on
 * settings. Three small toolbars are then built and kept for their getters. The other public
 * methods fill caller-supplied ActionLists, collect the keys an ActionLookup gives for fixed id
 * groups, or build a new main toolbar on each call.
 */
package norterex;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

import com.miratra.common.gui.ActionList;
import com.miratra.common.gui.HideViewSupport;
import com.miratra.common.gui.KeyBindings;
import com.miratra.common.gui.Keys;
import com.miratra.common.gui.MaximizeViewSupport;
import com.miratra.common.gui.WindowMenuSupport;

public final class MenuFactory {
	/**
	 * The registry that every addItem call writes into; ActionLabels also passes it to MenuLabels.
	 * It must exist before the menu bar is built, because building the menu registers each item
	 * here.
	 */
	final ActionRegistry actions;
	/**
	 * Built once in the constructor; it is package-private so ActionLabels can pass it, with
	 * actions, to MenuLabels.
	 */
	final MenuBar menuBar;

	private final MenuBarSettings settings;
	/**
	 * These three toolbars are built once at construction, and their getters return the same
	 * instances every time, unlike createMainToolbar, which builds a new one per call.
	 */
	private final Toolbar filterToolbar;
	private final Toolbar fileToolbar;
	private final Toolbar diffToolbar;

	public MenuFactory(@NotNull MenuBarSettings settings) {
		actions = new ActionRegistry();
		this.settings = settings;
		menuBar = createMenuBar();
		// Each toolbar only lists ids and separators. The images and texts given through
		// setToolbarInfo and setToolTip are set on the items that the menu builders above
		// registered.
		filterToolbar = createFilterItems();
		fileToolbar = createFileItems();
		diffToolbar = createDiffItems();
	}

	/**
	 * Returns a new read-only set of 17 ids on each call, so callers can neither change it nor
	 * share it. It holds every action of the debug menu plus EXIT, WEBSITE, ABOUT, PREFERENCES,
	 * CHECK_FOR_UPDATES and GET_HELP. createMenuBar adds EXIT, PREFERENCES, WEBSITE and
	 * CHECK_FOR_UPDATES only when not on macOS.
	 */
	public Set<ActionId> getToolbarActionIds() {
		Set<ActionId> ids = new HashSet<ActionId>();

		ids.add(ActionIds.CHECK_FOR_UPDATES); // Update
		ids.add(ActionIds.GET_HELP); // Get help
		ids.add(ActionIds.ALLOCATE_RAM); // Allocate RAM
		ids.add(ActionIds.CREATE_THREAD_DUMPS); // Create thread dump
		ids.add(ActionIds.CREATE_HEAP_DUMP); // Create RAM dump
		ids.add(ActionIds.TRACE_REFRESHING); // Trace refreshing
		ids.add(ActionIds.START_ENDLESS_OPERATION); // Start endless operation
		ids.add(ActionIds.LOG_OPEN_REPOSITORIES); // Log open repos
		ids.add(ActionIds.LOG_FILE_MONITOR_EVENTS); // Log file watcher events
		ids.add(ActionIds.LOG_FILE_MONITOR_STATE); // Log file watcher state
		ids.add(ActionIds.RUN_GC); // RunGC
		ids.add(ActionIds.THROW_VISIBLE_EXCEPTION); // Throw Exception
		ids.add(ActionIds.THROW_SILENT_EXCEPTION); // Throw silent Exception
		ids.add(ActionIds.EXIT);
		ids.add(ActionIds.WEBSITE); // Web site
		ids.add(ActionIds.ABOUT); // About
		ids.add(ActionIds.PREFERENCES);

		return Collections.unmodifiableSet(ids);
	}

	@NotNull
	public ActionRegistry getActions() {
		return actions;
	}

	@NotNull
	public MenuBar getMenuBar() {
		return menuBar;
	}

	/**
	 * Each call returns a new ActionLabels bound to this factory. It reads menuBar and actions
	 * when format is called, not when it is created.
	 */
	@NotNull
	public ActionLabelProvider createLabelProvider() {
		return new ActionLabels(this);
	}

	/** Toolbar on Filter Files Window. */
	@NotNull
	public Toolbar getFilterToolbar() {
		return filterToolbar;
	}

	@NotNull
	public Toolbar getFileToolbar() {
		return fileToolbar;
	}

	/** Toolbar on Diff Viewer. */
	@NotNull
	public Toolbar getDiffToolbar() {
		return diffToolbar;
	}

	/**
	 * Appends six ids to the caller's list in a fixed order with no separators. Their keys are the
	 * first group gathered by collectToolbarKeys.
	 */
	public void populateToolbar(ActionList menu) {
		menu.addAction(ActionIds.ADD_BRANCH); // Branch
		menu.addAction(ActionIds.ADD_TAG); // Tag
		menu.addAction(ActionIds.STASH_SAVE); // Stash changes
		menu.addAction(ActionIds.GIT_FLOW_START_FEATURE); // Start Feature
		menu.addAction(ActionIds.GIT_FLOW_START_HOTFIX); // Start Hotfix
		menu.addAction(ActionIds.STASH_APPLY); // Unstash changes
	}

	/**
	 * Appends 24 ids to the caller's list, with separators only between groups, so the list
	 * neither starts nor ends with one. COPY_ID stands alone between two separators.
	 */
	public void populateMenu(ActionList menu) {
		menu.addAction(ActionIds.CHECKOUT);
		menu.addSeparator();
		menu.addAction(ActionIds.GIT_FLOW_INTEGRATE_DEVELOP); // Git-Flow - Integrate Develop
		menu.addAction(ActionIds.GIT_FLOW_FINISH_FEATURE); // Git-Flow - Finish Feature
		menu.addAction(ActionIds.GIT_FLOW_FINISH_HOTFIX); // Git-Flow - Finish Hotfix
		menu.addAction(ActionIds.GIT_FLOW_FINISH_RELEASE); // Git-Flow - Finish Release
		menu.addAction(ActionIds.MERGE); // Branch - Merge
		menu.addAction(ActionIds.REBASE_HEAD_TO); // Branch - Rebase
		menu.addSeparator();
		menu.addAction(ActionIds.PUSH); // Commit - Push
		menu.addAction(ActionIds.PUSH_TO);
		menu.addAction(ActionIds.TRACK_REMOTE_BRANCH); // Commit - Track Remote Branch
		menu.addAction(ActionIds.CREATE_PULL_REQUEST); // Pull Request - Create Pull Request
		menu.addSeparator();
		menu.addAction(ActionIds.LOG); // Repo - Log
		menu.addAction(ActionIds.RENAME_BRANCH);
		menu.addSeparator();
		menu.addAction(ActionIds.DELETE_BRANCH);
		menu.addAction(ActionIds.DELETE_TAG);
		menu.addSeparator();
		menu.addAction(ActionIds.CHECKOUT_REVISION); // Branch - Checkout Revision
		menu.addAction(ActionIds.DETACH_HEAD);
		menu.addAction(ActionIds.PULL);
		menu.addAction(ActionIds.REMOTE_PROPERTIES);
		menu.addAction(ActionIds.RENAME_REMOTE);
		menu.addSeparator();
		menu.addAction(ActionIds.DELETE_REMOTE);
		menu.addAction(ActionIds.STASH_DROP); // File - Drop Stashed Changes
		menu.addSeparator();
		menu.addAction(ActionIds.COPY_ID); // Copy ID
		menu.addSeparator();
		menu.addAction(ActionIds.PRUNE_REMOTE);
	}

	/**
	 * Gathers the keys for the 30 ids that populateToolbar and populateMenu add between them;
	 * COPY_ID, which populateMenu adds, is listed here with the first group. Duplicate keys
	 * collapse in the set, so the result can hold fewer than 30 entries.
	 */
	public Collection collectToolbarKeys(ActionLookup lookup) {
		Set keys = new HashSet();

		keys.add(lookup.getKey(ActionIds.ADD_BRANCH));
		keys.add(lookup.getKey(ActionIds.ADD_TAG));
		keys.add(lookup.getKey(ActionIds.COPY_ID));
		keys.add(lookup.getKey(ActionIds.STASH_SAVE));
		keys.add(lookup.getKey(ActionIds.GIT_FLOW_START_FEATURE));
		keys.add(lookup.getKey(ActionIds.GIT_FLOW_START_HOTFIX));
		keys.add(lookup.getKey(ActionIds.STASH_APPLY));

		keys.add(lookup.getKey(ActionIds.CHECKOUT));
		keys.add(lookup.getKey(ActionIds.GIT_FLOW_INTEGRATE_DEVELOP));
		keys.add(lookup.getKey(ActionIds.GIT_FLOW_FINISH_FEATURE));
		keys.add(lookup.getKey(ActionIds.GIT_FLOW_FINISH_HOTFIX));
		keys.add(lookup.getKey(ActionIds.GIT_FLOW_FINISH_RELEASE));
		keys.add(lookup.getKey(ActionIds.MERGE));
		keys.add(lookup.getKey(ActionIds.REBASE_HEAD_TO));
		keys.add(lookup.getKey(ActionIds.PUSH));
		keys.add(lookup.getKey(ActionIds.PUSH_TO));
		keys.add(lookup.getKey(ActionIds.TRACK_REMOTE_BRANCH));
		keys.add(lookup.getKey(ActionIds.CREATE_PULL_REQUEST));
		keys.add(lookup.getKey(ActionIds.LOG));
		keys.add(lookup.getKey(ActionIds.RENAME_BRANCH));
		keys.add(lookup.getKey(ActionIds.DELETE_BRANCH));
		keys.add(lookup.getKey(ActionIds.DELETE_TAG));
		keys.add(lookup.getKey(ActionIds.CHECKOUT_REVISION));
		keys.add(lookup.getKey(ActionIds.DETACH_HEAD));
		keys.add(lookup.getKey(ActionIds.PULL));
		keys.add(lookup.getKey(ActionIds.REMOTE_PROPERTIES));
		keys.add(lookup.getKey(ActionIds.RENAME_REMOTE));
		keys.add(lookup.getKey(ActionIds.DELETE_REMOTE));
		keys.add(lookup.getKey(ActionIds.STASH_DROP));
		keys.add(lookup.getKey(ActionIds.PRUNE_REMOTE));

		// Any null returned by lookup.getKey ends up as one null element, since a HashSet accepts
		// one. Removing it leaves only non-null keys, or an empty set when every lookup returned
		// null.
		keys.remove(null);
		return keys;
	}

	/**
	 * Returns a new ReorderMenu for this factory and the given lookup, typed as KeyBindings;
	 * nothing from the call is kept here.
	 */
	public KeyBindings createKeyBindings(ActionLookup lookup) {
		return new ReorderMenu(this, lookup);
	}

	/**
	 * Follows the same pattern as collectToolbarKeys for 13 ids. LOG, CHECKOUT, MERGE,
	 * REBASE_HEAD_TO and COPY_ID appear in both collections.
	 */
	public Collection collectDefaultKeys(ActionLookup lookup) {
		Set keys = new HashSet();

		keys.add(lookup.getKey(ActionIds.LOG));
		keys.add(lookup.getKey(ActionIds.EDIT_COMMIT_MESSAGE));
		keys.add(lookup.getKey(ActionIds.DROP_COMMITS));
		keys.add(lookup.getKey(ActionIds.SQUASH_COMMITS));
		keys.add(lookup.getKey(ActionIds.CHECKOUT));
		keys.add(lookup.getKey(ActionIds.MERGE));
		keys.add(lookup.getKey(ActionIds.CHERRY_PICK));
		keys.add(lookup.getKey(ActionIds.REVERT));
		keys.add(lookup.getKey(ActionIds.REBASE_HEAD_TO));
		keys.add(lookup.getKey(ActionIds.PUSH_ADVANCED));
		keys.add(lookup.getKey(ActionIds.RESET));
		keys.add(lookup.getKey(ActionIds.COPY_MESSAGE));
		keys.add(lookup.getKey(ActionIds.COPY_ID));

		// As above, a null from lookup.getKey is dropped so callers see only non-null keys.
		keys.remove(null);
		return keys;
	}

	@NotNull
	public Toolbar createMainToolbar() {
		Toolbar toolbar = new Toolbar();

		toolbar.addAction(ActionIds.PULL);
		toolbar.addAction(ActionIds.SYNC); // Sync
		toolbar.addAction(ActionIds.PUSH); // Push
		toolbar.addSeparator(false);
		toolbar.addAction(ActionIds.GIT_FLOW); // GF - Start/Finish
		toolbar.addSeparator(false);
		toolbar.addAction(ActionIds.MERGE); // Merge
		toolbar.addAction(ActionIds.COMMIT); // Commit
		toolbar.addSeparator(true);
		toolbar.addAction(ActionIds.STAGE); // Stage Selected
		toolbar.addAction(ActionIds.INDEX_EDITOR); // Edit Index
		toolbar.addAction(ActionIds.UNSTAGE); // Unstage
		toolbar.addSeparator(false);
		toolbar.addAction(ActionIds.ADD); // Add file
		toolbar.addAction(ActionIds.REMOVE); // Remove file
		toolbar.addAction(ActionIds.RENAME); // Rename file
		toolbar.addAction(ActionIds.ABORT_MERGE); // Abort
		toolbar.addAction(ActionIds.DISCARD); // Discard
		toolbar.addAction(ActionIds.DELETE);
		toolbar.addSeparator(true);
		toolbar.addAction(ActionIds.LOG); // File Log
		toolbar.addAction(ActionIds.BLAME); // File Blame
		toolbar.addSeparator(true);
		toolbar.addAction(ActionIds.MAIN_PERSPECTIVE); // Main Perspective
		toolbar.addAction(ActionIds.REVIEW_PERSPECTIVE); // Review Perspective

		return toolbar;
	}

	/**
	 * Holds the nine SHOW_* toggles that createRefreshMenu registers with tooltips, with the
	 * subdirectories toggle set apart by a separator. Staged comes before ignored here, the
	 * reverse of their order in the refresh menu.
	 */
	private Toolbar createFilterItems() {
		Toolbar toolbar = new Toolbar();
		toolbar.addAction(ActionIds.SHOW_FILES_FROM_SUBDIRECTORIES); // Recursive
		toolbar.addSeparator(false);
		toolbar.addAction(ActionIds.SHOW_UNCHANGED_FILES); // Unchanged
		toolbar.addAction(ActionIds.SHOW_UNVERSIONED_FILES); // Unversioned
		toolbar.addAction(ActionIds.SHOW_STAGED_FILES); // Staged
		toolbar.addAction(ActionIds.SHOW_IGNORED_FILES); // Ignored
		toolbar.addAction(ActionIds.SHOW_ASSUME_UNCHANGED_FILES); // Assumed unchanged
		toolbar.addAction(ActionIds.SHOW_SKIPPED_FILES); // Skipped
		toolbar.addAction(ActionIds.SHOW_FILES_FROM_SUBMODULES); // Submodules
		toolbar.addAction(ActionIds.SHOW_RENAME_SOURCE_FILES); // Rename Sources
		return toolbar;
	}

	/**
	 * Holds only CLEAR_OUTPUT, whose item createFilesPopup registers through
	 * OutputPane.addClearButton instead of addItem.
	 */
	private Toolbar createFileItems() {
		Toolbar toolbar = new Toolbar();
		toolbar.addAction(ActionIds.CLEAR_OUTPUT);
		return toolbar;
	}

	/**
	 * Reload and swap, then previous and next change after a separator; createDiffMenu registers
	 * all four with tooltips.
	 */
	private Toolbar createDiffItems() {
		Toolbar toolbar = new Toolbar();
		toolbar.addAction(ActionIds.RELOAD); // Reload
		toolbar.addAction(ActionIds.SWAP_SIDES); // Swap
		toolbar.addSeparator(false);
		toolbar.addAction(ActionIds.PREVIOUS_CHANGE); // Previous
		toolbar.addAction(ActionIds.NEXT_CHANGE); // Next
		return toolbar;
	}

	private MenuBar createMenuBar() {
		// The order of the addMenu calls is the order of the menus in the bar. The pull request
		// menu is added only when settings enable it; otherwise its items, CREATE_PULL_REQUEST
		// among them, are not registered by this factory.
		MenuBar menuBar = new MenuBar();
		menuBar.addMenu(createFileMenu());
		menuBar.addMenu(createFilesPopup());
		menuBar.addMenu(createRefreshMenu());
		menuBar.addMenu(createCommitMenu());
		menuBar.addMenu(createChangeMenu());
		menuBar.addMenu(createBranchMenu());
		menuBar.addMenu(createRepositoryMenu());
		menuBar.addMenu(createDiffMenu());
		menuBar.addMenu(createToolsMenu());
		if (settings.isPullRequestsEnabled())
			menuBar.addMenu(createPullRequestMenu());
		menuBar.addMenu(createWindowMenu());
		menuBar.addMenu(createHelpMenu());
		menuBar.addMenu(createDebugMenu());

		// Called only after the last addMenu, so it sees the full set of menus.
		menuBar.finish();

		return menuBar;
	}

	private MenuDefinition createFileMenu() {
		MenuDefinition menu = new MenuDefinition(Texts.getFileMenuName());

		// Open and Add Repository share key code 79. Add ORs the extra bit 0x20000 onto the
		// primary modifier, the same pattern later menus use for paired actions such as push and
		// push-to or stage and unstage.
		addItem(menu, ActionIds.OPEN_REPOSITORY, OpenRepositoryText.getLabel())
			.setAccelerator(79, Keys.PRIMARY_MODIFIER);
		addItem(menu, ActionIds.ADD_REPOSITORY, AddRepositoryText.getLabel())
			.setAccelerator(79, Keys.PRIMARY_MODIFIER | 0x20000);
		addItem(menu, ActionIds.SEARCH_REPOSITORIES, Images.withEllipsis("Search for Repositories"));
		// On macOS New Window goes here; on other platforms createWindowMenu adds it, so exactly
		// one of the two menus holds it.
		if (Platform.isMacOs())
			addNewWindowItem(menu);
		// Close takes a shortcut constant from WindowMenuSupport instead of a key code and
		// modifier pair.
		addItem(menu, ActionIds.CLOSE, "Close")
			.setShortcut(WindowMenuSupport.CLOSE_SHORTCUT);

		menu.addSeparator();
		// Settings and Exit use the literal modifier 65536 (0x10000) instead of
		// Keys.PRIMARY_MODIFIER, so their modifier value is the same on every platform.
		addItem(menu, ActionIds.REPOSITORY_SETTINGS, Images.withEllipsis("Settings"))
			.setAccelerator(13, 65536);

		// When not on macOS the menu ends with a separator and Exit; on macOS it ends with
		// Settings.
		if (!Platform.isMacOs()) {
			menu.addSeparator();
			addItem(menu, ActionIds.EXIT, Texts.getExitLabel())
				.setAccelerator(88, 65536);
		}

		return menu;
	}

	private MenuDefinition createPullRequestMenu() {
		// Built only when settings enable pull requests: create, then sync, then configure and
		// dump database, with separators between the three groups.
		MenuDefinition menu = new MenuDefinition(Texts.getPullRequestMenuName());

		addItem(menu, ActionIds.CREATE_PULL_REQUEST, Images.withEllipsis("Create Pull Request"));

		menu.addSeparator();
		addItem(menu, ActionIds.SYNC_PULL_REQUESTS, "Sync");

		menu.addSeparator();
		addItem(menu, ActionIds.CONFIGURE_PULL_REQUESTS, Images.withEllipsis("Configure"));
		addItem(menu, ActionIds.DUMP_PULL_REQUEST_DATABASE, "Dump Database");

		return menu;
	}

	private MenuDefinition createFilesPopup() {
		MenuDefinition menu = new MenuDefinition(Texts.getFilesPopupName());

		// Filter Files uses key code 70 with the primary modifier.
		addItem(menu, ActionIds.FILTER_FILES, "Filter Files")
			.setAccelerator(70, Keys.PRIMARY_MODIFIER);

		menu.addSeparator();
		// The added 131072 equals 0x20000, the bit that other menus OR onto the primary modifier.
		addItem(menu, ActionIds.SELECT_ALL, SelectionText.getSelectAllLabel())
			.setAccelerator(65, Keys.PRIMARY_MODIFIER + 131072);
		addItem(menu, ActionIds.DESELECT_ALL, SelectionText.getDeselectAllLabel());

		menu.addSeparator();
		addItem(menu, ActionIds.COPY_NAME, "Copy Name");
		// setAccelerators takes four values here, whereas setAccelerator takes two.
		addItem(menu, ActionIds.COPY_PATH, "Copy Path")
			.setAccelerators(67, 4456448, 16777225, 65536);
		// addItem registers the item and places it in the menu before the returned
		// MenuItemDefinition is handed to CopyRelativePathSupport.configure.
		CopyRelativePathSupport.configure(addItem(menu, ActionIds.COPY_RELATIVE_PATH, "Copy Relative Path"));
		addItem(menu, ActionIds.COPY_MESSAGE, "Copy Message");
		addItem(menu, ActionIds.COPY_ID, "Copy ID");

		menu.addSeparator();
		// CLEAR_OUTPUT is added by OutputPane with the registry and this menu rather than through
		// addItem; createFileItems lists the same id.
		OutputPane.addClearButton(ActionIds.CLEAR_OUTPUT, actions, menu);

		menu.addSeparator();
		addItem(menu, ActionIds.CUSTOMIZE, Images.withEllipsis("Customize"));

		// Preferences appears here only when not on macOS, with key code 44 and the primary
		// modifier.
		if (!Platform.isMacOs())
			addItem(menu, ActionIds.PREFERENCES, PreferencesText.getLabel())
				.setAccelerator(44, Keys.PRIMARY_MODIFIER);

		return menu;
	}

	private MenuDefinition createRefreshMenu() {
		MenuDefinition menu = new MenuDefinition(Texts.getRefreshMenuName());

		// Refresh is bound to key code 16777230 with modifier 0; Reload in createDiffMenu uses the
		// same key code with 131072, so only the modifier tells the two apart.
		addItem(menu, ActionIds.REFRESH, "Refresh")
			.setAccelerator(16777230, 0)
			.setToolbarInfo(DvcsImages.getRefreshImage(), "Refresh", "Refresh local state.");
		addItem(menu, ActionIds.SHOW_TOOLBAR, "Show Toolbar");

		menu.addSeparator();
		// The visibility toggles take consecutive key codes 48 to 56 with the primary modifier,
		// one per item in menu order. createWindowMenu reuses 49 to 55 but ORs in 0x20000, so the
		// two groups get different bindings.
		addItem(menu, ActionIds.SHOW_FILES_FROM_SUBDIRECTORIES, "Files from Subdirectories")
			.setAccelerator(48, Keys.PRIMARY_MODIFIER)
			.setToolTip(DvcsImages.getSmallViewRecursiveImage(), "If selected, files from subdirectories are shown.");

		menu.addSeparator();
		addItem(menu, ActionIds.SHOW_UNCHANGED_FILES, "Show Unchanged Files")
			.setAccelerator(49, Keys.PRIMARY_MODIFIER)
			.setToolTip(DvcsImages.getSmallViewUnchangedImage(), "If selected, unchanged files will be shown.");
		addItem(menu, ActionIds.SHOW_UNVERSIONED_FILES, "Show Unversioned Files")
			.setAccelerator(50, Keys.PRIMARY_MODIFIER)
			.setToolTip(DvcsImages.getSmallViewUnversionedImage(), "If selected, not yet version controlled files will be shown.");
		addItem(menu, ActionIds.SHOW_IGNORED_FILES, "Show Ignored Files")
			.setAccelerator(51, Keys.PRIMARY_MODIFIER)
			.setToolTip(DvcsImages.getSmallViewIgnoredImage(), "If selected, ignored files will be shown.");
		addItem(menu, ActionIds.SHOW_STAGED_FILES, "Show Staged Files")
			.setAccelerator(52, Keys.PRIMARY_MODIFIER)
			.setToolTip(DvcsImages.getSmallViewStagedImage(), "If selected, files with staged (Index) changes and without working tree changes will be shown.");
		addItem(menu, ActionIds.SHOW_ASSUME_UNCHANGED_FILES, "Show Assume-Unchanged Files")
			.setAccelerator(53, Keys.PRIMARY_MODIFIER)
			.setToolTip(DvcsImages.getSmallViewUnchangedAssumedImage(), "If selected, files having the 'assume-unchanged' flag will be shown.");
		addItem(menu, ActionIds.SHOW_SKIPPED_FILES, "Show Skipped Files")
			.setAccelerator(54, Keys.PRIMARY_MODIFIER)
			.setToolTip(DvcsImages.getSmallViewSkippedImage(), "If selected, skipped files will be shown.");
		addItem(menu, ActionIds.SHOW_FILES_FROM_SUBMODULES, "Show Files From Submodules")
			.setAccelerator(55, Keys.PRIMARY_MODIFIER)
			.setToolTip(DvcsImages.getSmallViewFromSubmodulesImage(), "If selected, files from submodules will be shown.");
		addItem(menu, ActionIds.SHOW_RENAME_SOURCE_FILES, "Show Rename Source Files")
			.setAccelerator(56, Keys.PRIMARY_MODIFIER)
			.setToolTip(DvcsImages.getSmallViewRenameSourcesImage(), "If selected, removed/missing source files of detected renames will be shown.");

		return menu;
	}

	private MenuDefinition createCommitMenu() {
		MenuDefinition menu = new MenuDefinition(Texts.getCommitMenuName());

		// Pull, sync and push each carry toolbar info with a separate toolbar label and
		// description; their menu labels come from separate getters.
		addItem(menu, ActionIds.PULL, PullText.menuLabel())
			.setAccelerator(80, Keys.PRIMARY_MODIFIER)
			.setToolbarInfo(DvcsImages.getPullImage(), PullText.toolbarLabel(), PullText.description());
		addItem(menu, ActionIds.SYNC, SyncText.getLocalizedName())
			.setAccelerator(89, Keys.PRIMARY_MODIFIER)
			.setToolbarInfo(DvcsImages.getSyncImage(), SyncText.getName(), SyncText.getDescription());
		// PUSH, PUSH_TO and PUSH_ADVANCED share key code 85 and differ only in modifier: primary
		// alone, primary with 0x20000, and primary with 0x10000.
		addItem(menu, ActionIds.PUSH, PushText.getLocalizedName())
			.setAccelerator(85, Keys.PRIMARY_MODIFIER)
			.setToolbarInfo(DvcsImages.getPushImage(), PushText.getName(), PushText.getDescription());
		addItem(menu, ActionIds.PUSH_TO, PushText.getPushToLocalizedName())
			.setAccelerator(85, Keys.PRIMARY_MODIFIER | 0x20000)
			.setToolbarInfo(DvcsImages.getPushImage(), PushText.getPushToName(), PushText.getPushToDescription());
		addItem(menu, ActionIds.PUSH_ADVANCED, PushText.getAdvancedLocalizedName())
			.setAccelerator(85, Keys.PRIMARY_MODIFIER | 0x10000);

		menu.addSeparator();
		// The four remote actions have labels but no accelerators.
		addItem(menu, ActionIds.ADD_REMOTE, RemoteText.getAddLabel());
		addItem(menu, ActionIds.REMOTE_PROPERTIES, RemoteText.getPropertiesLabel());
		addItem(menu, ActionIds.RENAME_REMOTE, RemoteText.getRenameLabel());
		addItem(menu, ActionIds.DELETE_REMOTE, RemoteText.getDeleteLabel());

		menu.addSeparator();
		// The history submenu sits between the remote group and Prune, each set off by separators.
		menu.addSubMenu(createHistoryMenu());

		menu.addSeparator();
		addItem(menu, ActionIds.PRUNE_REMOTE, RemoteText.getPruneLabel());

		return menu;
	}

	private MenuDefinition createChangeMenu() {
		MenuDefinition menu = new MenuDefinition(Texts.getChangeMenuName());

		// Stage, Unstage and Index Editor share key code 84, with the primary modifier alone, with
		// 0x20000 and with 0x10000.
		addItem(menu, ActionIds.STAGE, StageText.getLocalizedName())
			.setAccelerator(84, Keys.PRIMARY_MODIFIER)
			.setToolbarInfo(DvcsImages.getStageImage(), StageText.getName(), StageText.getDescription());
		addItem(menu, ActionIds.UNSTAGE, UnstageText.getLocalizedName())
			.setAccelerator(84, Keys.PRIMARY_MODIFIER | 0x20000)
			.setToolbarInfo(DvcsImages.getUnstageImage(), UnstageText.getName(), UnstageText.getDescription());
		addItem(menu, ActionIds.INDEX_EDITOR, "Index Editor")
			.setAccelerator(84, Keys.PRIMARY_MODIFIER | 0x10000)
			.setToolbarInfo(DvcsImages.getIndexEditorImage(), "Index Editor", "Edit the Index state of the selected file, e.g. to decide which lines should be staged.");
		addItem(menu, ActionIds.ADD, AddStrings.getAddActionLabel())
			.setToolbarInfo(DvcsImages.getAddImage(), AddStrings.getAddActionName(), AddStrings.getAddOnCommitDescription());
		addItem(menu, ActionIds.IGNORE, IgnoreText.getLabel())
			.setAccelerator(73, Keys.PRIMARY_MODIFIER)
			.setToolbarInfo(DvcsImages.getIgnoreImage(), IgnoreText.getName(), IgnoreText.getDescription());
		// Rename uses key code 16777227 with modifier 0; Edit Commit below uses the same key code
		// with 131072, and Rename Branch in createBranchMenu repeats 16777227 with 0.
		addItem(menu, ActionIds.RENAME, Images.withEllipsis("Rename"))
			.setAccelerator(16777227, 0);
		addItem(menu, ActionIds.TOGGLE_ASSUME_UNCHANGED, "Toggle 'Assume Unchanged'");
		addItem(menu, ActionIds.TOGGLE_SKIP_WORKTREE, "Toggle 'Skip Worktree'");
		addItem(menu, ActionIds.RESOLVE, ResolveText.getLabel())
			.setAccelerator(86, Keys.PRIMARY_MODIFIER | 0x20000);

		menu.addSeparator();
		// Commit and Undo Last Commit share key code 75 and differ by the 0x20000 bit.
		addItem(menu, ActionIds.COMMIT, CommitText.getLabel())
			.setAccelerator(75, Keys.PRIMARY_MODIFIER)
			.setToolbarInfo(DvcsImages.getCommitImage(), CommitText.getName(), CommitText.getDescription());
		addItem(menu, ActionIds.UNDO_LAST_COMMIT, UndoLastCommitText.getLabel())
			.setAccelerator(75, Keys.PRIMARY_MODIFIER | 0x20000);
		addItem(menu, ActionIds.EDIT_COMMIT, EditCommitText.getLabel())
			.setAccelerator(16777227, 131072);

		menu.addSeparator();
		addItem(menu, ActionIds.DISCARD, DiscardText.getLabel())
			.setAccelerator(90, Keys.PRIMARY_MODIFIER)
			.setToolbarInfo(DvcsImages.getDiscardImage(), DiscardText.getName(), DiscardText.getDescription());
		addItem(menu, ActionIds.REMOVE, RemoveText.getLabel())
			.setAccelerator(45, Keys.PRIMARY_MODIFIER)
			.setToolbarInfo(DvcsImages.getRemoveImage(), RemoveText.getName(), RemoveText.getDescription());
		// Delete uses the Keys.DELETE_KEY constant with no modifier.
		addItem(menu, ActionIds.DELETE, DeleteText.getLabel())
			.setAccelerator(Keys.DELETE_KEY, 0)
			.setToolbarInfo(DvcsImages.getFileDeleteImage(), DeleteText.getName(), DeleteText.getDescription());

		menu.addSeparator();
		addItem(menu, ActionIds.RESET, ResetText.getLabel())
			.setAccelerator(82, Keys.PRIMARY_MODIFIER)
			.setToolbarInfo(DvcsImages.getResetImage(), ResetText.getName(), ResetText.getDescription());

		menu.addSeparator();
		addItem(menu, ActionIds.SQUASH_COMMITS, Images.withEllipsis("Squash Commits"))
			.setAccelerator(74, Keys.PRIMARY_MODIFIER);

		menu.addSeparator();
		// Save and Apply share key code 83 and differ by the 0x20000 bit; Drop has toolbar info
		// but no accelerator.
		addItem(menu, ActionIds.STASH_SAVE, StashText.getSaveLabel())
			.setAccelerator(83, Keys.PRIMARY_MODIFIER)
			.setToolbarInfo(DvcsImages.getStashSaveImage(), StashText.getSaveName(), StashText.getSaveDescription());
		addItem(menu, ActionIds.STASH_APPLY, StashText.getApplyLabel())
			.setAccelerator(83, Keys.PRIMARY_MODIFIER | 0x20000)
			.setToolbarInfo(DvcsImages.getStashApplyImage(), StashText.getApplyName(), StashText.getApplyDescription());
		addItem(menu, ActionIds.STASH_DROP, StashText.getDropLabel())
			.setToolbarInfo(DvcsImages.getStashDropImage(), StashText.getDropName(), StashText.getDropDescription());

		menu.addSeparator();

		// Abort stands alone after the last separator, with no accelerator or toolbar info.
		addItem(menu, ActionIds.ABORT, AbortText.getLabel());

		return menu;
	}

	private MenuDefinition createBranchMenu() {
		MenuDefinition menu = new MenuDefinition(Texts.getBranchMenuName());

		// The Git-Flow submenu is placed first, ahead of Checkout.
		menu.addSubMenu(createGitFlowMenu());

		addItem(menu, ActionIds.CHECKOUT, CheckoutText.getLabel())
			.setAccelerator(71, Keys.PRIMARY_MODIFIER)
			.setToolbarInfo(DvcsImages.getBranchImage(), CheckoutText.getName(), CheckoutText.getDescription());
		menu.addSeparator();
		// Merge, Cherry Pick and Revert pass zeros for the first two values and key code 77 for
		// the third, differing only in the last value: 262144, 393216 and 327680.
		addItem(menu, ActionIds.MERGE, MergeText.getLabel())
			.setAccelerators(0, 0, 77, 262144)
			.setToolbarInfo(DvcsImages.getMergeImage(), MergeText.getName(), MergeText.getDescription());
		addItem(menu, ActionIds.CHERRY_PICK, CherryPickText.getLabel())
			.setAccelerators(0, 0, 77, 393216)
			.setToolbarInfo(DvcsImages.getCherryPickImage(), CherryPickText.getName(), CherryPickText.getDescription());
		addItem(menu, ActionIds.REVERT, RevertText.getLabel())
			.setAccelerators(0, 0, 77, 327680)
			.setToolbarInfo(DvcsImages.getReverseMergeImage(), RevertText.getName(), RevertText.getDescription());
		// The Rebase submenu is nested right after Revert and before Abort Merge.
		menu.addSubMenu(createRebaseMenu());
		addItem(menu, ActionIds.ABORT_MERGE, MergeText.getAbortLabel())
			.setToolbarInfo(DvcsImages.getMergeAbortImage(), MergeText.getAbortName(), MergeText.getAbortDescription());

		menu.addSeparator();
		// Add Branch and Add Tag share key code 16777232 and differ by modifier: 0 and 131072.
		addItem(menu, ActionIds.ADD_BRANCH, Labels.getAddBranchLabel())
			.setAccelerator(16777232, 0)
			.setToolbarInfo(DvcsImages.getBranchImage(), Labels.getAddBranchName(), Labels.getAddBranchDescription());
		addItem(menu, ActionIds.ADD_TAG, Labels.getAddTagLabel())
			.setAccelerator(16777232, 131072)
			.setToolbarInfo(DvcsImages.getTagImage(), Labels.getAddTagName(), Labels.getAddTagDescription());
		addItem(menu, ActionIds.RENAME_BRANCH, Labels.getRenameBranchLabel())
			.setAccelerator(16777227, 0);
		addItem(menu, ActionIds.DELETE_BRANCH, Labels.getDeleteBranchLabel());
		addItem(menu, ActionIds.DELETE_TAG, Labels.getDeleteTagLabel());
		addItem(menu, ActionIds.CHECKOUT_REVISION, Labels.getCheckoutRevisionLabel());
		addItem(menu, ActionIds.DETACH_HEAD, Labels.getDetachHeadLabel());

		return menu;
	}

	private MenuDefinition createGitFlowMenu() {
		MenuDefinition menu = new MenuDefinition("Git-Flow");

		// The combined Git-Flow item comes before the feature, hotfix, release, support and
		// configure groups. Only it and the feature and hotfix start and finish items get toolbar
		// info.
		addItem(menu, ActionIds.GIT_FLOW, Images.withEllipsis("Git-Flow"))
			.setToolbarInfo(DvcsImages.getFeatureStartImage(), "Git-Flow", "Start or finish a new Git-Flow feature.");

		menu.addSeparator();
		addItem(menu, ActionIds.GIT_FLOW_START_FEATURE, Images.withEllipsis("Start Feature"))
			.setToolbarInfo(DvcsImages.getFeatureStartImage(), "Start", "Start a new Git-Flow feature.");
		addItem(menu, ActionIds.GIT_FLOW_INTEGRATE_DEVELOP, Images.withEllipsis("Integrate Develop"));
		addItem(menu, ActionIds.GIT_FLOW_FINISH_FEATURE, Images.withEllipsis("Finish Feature"))
			.setToolbarInfo(DvcsImages.getFeatureFinishImage(), "Finish", "Finish a Git-Flow feature.");

		menu.addSeparator();
		addItem(menu, ActionIds.GIT_FLOW_START_HOTFIX, Images.withEllipsis("Start Hotfix"))
			.setToolbarInfo(DvcsImages.getBugfixStartImage(), "Start", "Start a new Git-Flow hotfix.");
		addItem(menu, ActionIds.GIT_FLOW_FINISH_HOTFIX, Images.withEllipsis("Finish Hotfix"))
			.setToolbarInfo(DvcsImages.getBugfixFinishImage(), "Finish", "Finish a Git-Flow hotfix.");

		menu.addSeparator();
		addItem(menu, ActionIds.GIT_FLOW_START_RELEASE, Images.withEllipsis("Start Release"));
		addItem(menu, ActionIds.GIT_FLOW_FINISH_RELEASE, Images.withEllipsis("Finish Release"));

		menu.addSeparator();
		addItem(menu, ActionIds.GIT_FLOW_START_SUPPORT, Images.withEllipsis("Start Support Branch"));

		menu.addSeparator();
		addItem(menu, ActionIds.GIT_FLOW_CONFIGURE, Images.withEllipsis("Configure"));

		return menu;
	}

	private MenuDefinition createRebaseMenu() {
		MenuDefinition menu = new MenuDefinition("Rebase");

		// Rebase HEAD To and Rebase To HEAD share key code 68 and differ by the 0x20000 bit;
		// continue, skip and abort have no accelerators.
		addItem(menu, ActionIds.REBASE_HEAD_TO, RebaseText.getRebaseHeadToName())
			.setAccelerator(68, Keys.PRIMARY_MODIFIER)
			.setToolbarInfo(DvcsImages.getRebaseImage(), RebaseText.getActionName(), RebaseText.getRebaseDescription());
		addItem(menu, ActionIds.REBASE_CONTINUE, RebaseText.getContinueName());
		addItem(menu, ActionIds.REBASE_SKIP, RebaseText.getSkipName());
		addItem(menu, ActionIds.REBASE_ABORT, RebaseText.getAbortName());
		menu.addSeparator();
		addItem(menu, ActionIds.REBASE_TO_HEAD, RebaseText.getRebaseToHeadName())
			.setAccelerator(68, Keys.PRIMARY_MODIFIER | 0x20000);

		return menu;
	}

	private MenuDefinition createHistoryMenu() {
		MenuDefinition menu = new MenuDefinition(Texts.getHistoryMenuName());

		// Every history label comes from HistoryText, and no item here has an accelerator.
		addItem(menu, ActionIds.SHOW_HISTORY, HistoryText.getShowLabel());
		addItem(menu, ActionIds.SEARCH_HISTORY, HistoryText.getSearchLabel());
		addItem(menu, ActionIds.COMPARE_HISTORY, HistoryText.getCompareLabel());

		menu.addSeparator();
		addItem(menu, ActionIds.CLEAR_HISTORY, HistoryText.getClearLabel());

		menu.addSeparator();
		addItem(menu, ActionIds.EXPORT_HISTORY, HistoryText.getExportLabel());
		addItem(menu, ActionIds.IMPORT_HISTORY, HistoryText.getImportLabel());

		return menu;
	}

	private MenuDefinition createRepositoryMenu() {
		MenuDefinition menu = new MenuDefinition(Texts.getRepositoryMenuName());

		// No separators in this menu. Log and Blame share key code 76 and differ by the 0x20000
		// bit, while Clone uses key code 16777229 with modifier 0.
		addItem(menu, ActionIds.OPEN_FILES, OpenFilesText.getOpenLabel());
		addItem(menu, ActionIds.CLONE, CloneText.getLabel())
			.setAccelerator(16777229, 0)
			.setToolbarInfo(DvcsImages.getCloneImage(), CloneText.getName(), CloneText.getDescription());
		addItem(menu, ActionIds.SHOW_IN_FILE_MANAGER, FileManagerText.getLabel());
		addItem(menu, ActionIds.LOG, LogText.getLabel())
			.setAccelerator(76, Keys.PRIMARY_MODIFIER)
			.setToolbarInfo(DvcsImages.getLogImage(), LogText.getName(), LogText.getDescription());
		addItem(menu, ActionIds.BLAME, BlameStrings.getBlameLabel())
			.setAccelerator(76, Keys.PRIMARY_MODIFIER | 0x20000)
			.setToolbarInfo(DvcsImages.getAnnotateImage(), BlameStrings.getBlameName(), BlameStrings.getBlameDescription());
		// DeepGit has toolbar info but no accelerator.
		addItem(menu, ActionIds.DEEPGIT, BlameStrings.getDeepGitLabel())
			.setToolbarInfo(DvcsImages.getDeepgitImage(), BlameStrings.getDeepGitName(), BlameStrings.getBlameWithDeepGitLabel());
		return menu;
	}

	private MenuDefinition createDiffMenu() {
		MenuDefinition menu = new MenuDefinition(Texts.getDiffMenuName());

		addItem(menu, ActionIds.RELOAD, "Reload")
			.setAccelerator(16777230, 131072)
			.setToolTip(DiffImages.getReloadImage(), "Reload the previewed file contents.");
		addItem(menu, ActionIds.SWAP_SIDES, DiffTexts.getSwapLabel())
			.setToolTip(DiffImages.getSwapImage(), DiffTexts.getSwapTooltip());

		menu.addSeparator();
		// The two comparison labels come from the DiffMode constants; Automatic uses a literal
		// label.
		addItem(menu, ActionIds.COMPARE_INDEX_WITH_HEAD, DiffMode.INDEX_HEAD.getLabel())
			.setToolTip(DvcsImages.getSmallViewStagedImage(), "Show changes between index (staged state) and HEAD (repository state).");
		addItem(menu, ActionIds.COMPARE_WORKING_TREE_WITH_INDEX, DiffMode.WORKING_TREE_INDEX.getLabel())
			.setToolTip(DvcsImages.getSmallViewUnversionedImage(), "Show changes between local file (working tree) and Index (staged state).");
		addItem(menu, ActionIds.COMPARE_AUTOMATIC, "Automatic");

		menu.addSeparator();
		addItem(menu, ActionIds.IGNORE_WHITESPACE, DiffTexts.getIgnoreWhitespaceLabel());

		menu.addSeparator();
		// Previous and Next Change share key code 16777231: Next with modifier 0, Previous with
		// 131072.
		addItem(menu, ActionIds.PREVIOUS_CHANGE, "Previous Change")
			.setAccelerator(16777231, 131072)
			.setToolTip(DiffImages.getPreviousChangeImage(), "Go to previous change.");
		addItem(menu, ActionIds.NEXT_CHANGE, "Next Change")
			.setAccelerator(16777231, 0)
			.setToolTip(DiffImages.getNextChangeImage(), "Go to next change.");

		menu.addSeparator();
		// The last four toggles get labels only, with no separator between the editor options and
		// the text view options.
		addItem(menu, ActionIds.WRAP_LINES, EditorOptionsText.getWrapLinesLabel());
		addItem(menu, ActionIds.SHOW_LINE_NUMBERS, EditorOptionsText.getLineNumbersLabel());

		addItem(menu, ActionIds.SHOW_WHITESPACE, TextViewOptionsText.getWhitespaceLabel());
		addItem(menu, ActionIds.SHOW_INLINE_CHANGES, TextViewOptionsText.getInlineChangesLabel());

		return menu;
	}

	private MenuDefinition createToolsMenu() {
		MenuDefinition menu = new MenuDefinition(Texts.getToolsMenuName());

		addItem(menu, ActionIds.SPELL_CHECK, "Check Spelling");
		addItem(menu, ActionIds.SPELL_SETTINGS, Images.withEllipsis("Spell Check Settings"));
		addItem(menu, ActionIds.SPELL_DICTIONARY, Images.withEllipsis("User Dictionary"));
		menu.addSeparator();
		// The menu ends with a placeholder named "tools" after the spelling items.
		menu.addPlaceholder("tools");

		return menu;
	}

	private MenuDefinition createWindowMenu() {
		MenuDefinition menu = new MenuDefinition(Texts.getWindowMenuName());

		// New Window is added here only when not on macOS, matching the macOS-only branch in
		// createFileMenu.
		if (!Platform.isMacOs()) {
			addNewWindowItem(menu);
			menu.addSeparator();
		}

		// WindowMenuSupport adds its own entries, given this menu and the registry instead of
		// going through addItem.
		WindowMenuSupport.addWindowItems(menu, actions);
		menu.addSeparator();

		// addItem registers and places each view item before its support class configures it.
		MaximizeViewSupport.configure(addItem(menu, ActionIds.MAXIMIZE_VIEW, "Maximize View"));
		HideViewSupport.configure(addItem(menu, ActionIds.HIDE_VIEW, "Hide View"));

		menu.addSeparator();

		// The seven view shortcuts take key codes 49 to 55 with the primary modifier ORed with
		// 0x20000.
		addItem(menu, ActionIds.SHOW_REPOSITORIES_VIEW, "Repositories")
			.setAccelerator(49, Keys.PRIMARY_MODIFIER | 0x20000);
		addItem(menu, ActionIds.SHOW_FILES_VIEW, "Files")
			.setAccelerator(50, Keys.PRIMARY_MODIFIER | 0x20000);
		addItem(menu, ActionIds.SHOW_OUTPUT_VIEW, "Output")
			.setAccelerator(51, Keys.PRIMARY_MODIFIER | 0x20000);
		addItem(menu, ActionIds.SHOW_CHANGES_VIEW, "Changes")
			.setAccelerator(52, Keys.PRIMARY_MODIFIER | 0x20000);
		addItem(menu, ActionIds.SHOW_JOURNAL_VIEW, "Journal")
			.setAccelerator(53, Keys.PRIMARY_MODIFIER | 0x20000);
		addItem(menu, ActionIds.SHOW_COMMIT_MESSAGE_VIEW, "Commit Message")
			.setAccelerator(54, Keys.PRIMARY_MODIFIER | 0x20000);
		addItem(menu, ActionIds.SHOW_BRANCHES_VIEW, "Branches")
			.setAccelerator(55, Keys.PRIMARY_MODIFIER | 0x20000);

		menu.addSeparator();

		// Each perspective passes two key code and modifier pairs that share the key code, 49 for
		// Main and 50 for Review, and use modifiers 4259840 and 327680.
		addItem(menu, ActionIds.MAIN_PERSPECTIVE, "Main Perspective")
			.setAccelerators(
				49, 4259840,
				49, 327680)
			.setToolbarInfo(DvcsImages.getPerspectiveMainImage(), "Main", "Switch to the Main perspective.");
		addItem(menu, ActionIds.REVIEW_PERSPECTIVE, "Review Perspective")
			.setAccelerators(
				50, 4259840,
				50, 327680)
			.setToolbarInfo(DvcsImages.getPerspectiveReviewImage(), "Review", "Switch to the Review perspective.");

		menu.addSeparator();
		// The menu ends with a placeholder named "windows".
		menu.addPlaceholder("windows");

		return menu;
	}

	private MenuDefinition createHelpMenu() {
		MenuDefinition menu = new MenuDefinition(Texts.getHelpMenuName());

		// About and Website read static LABEL constants, while the other help labels come from
		// getter methods.
		addItem(menu, ActionIds.ABOUT, AboutText.LABEL);
		addItem(menu, ActionIds.ONLINE_DOCUMENTATION, "Online Documentation");
		addItem(menu, ActionIds.GET_HELP, SupportText.getLabel());
		addItem(menu, ActionIds.TIP_OF_THE_DAY, Images.withEllipsis("Tip of the Day"));
		addItem(menu, ActionIds.SHOW_CHANGELOG, "Show Changelog");
		menu.addSeparator();
		addItem(menu, ActionIds.REGISTER, LicenseText.getRegisterLabel());
		addItem(menu, ActionIds.SHOW_LICENSE, LicenseText.getLicenseInfoLabel());

		menu.addSeparator();
		addItem(menu, ActionIds.SHOW_LOG_FILES, LogFilesText.getLabel());

		// Website and Check for Updates are added only when not on macOS.
		if (!Platform.isMacOs()) {
			addItem(menu, ActionIds.WEBSITE, WebsiteText.LABEL);
			addItem(menu, ActionIds.CHECK_FOR_UPDATES, UpdateText.getLabel());
		}

		return menu;
	}

	private MenuDefinition createDebugMenu() {
		// Always added, whatever the platform or settings. Its 11 actions, none with an
		// accelerator, are all in getToolbarActionIds.
		MenuDefinition menu = new MenuDefinition("Debug");

		addItem(menu, ActionIds.CREATE_THREAD_DUMPS, "Create Periodical Thread Dumps");
		addItem(menu, ActionIds.LOG_OPEN_REPOSITORIES, "Log Open Repositories");
		addItem(menu, ActionIds.TRACE_REFRESHING, "Starting Tracing Refreshing");

		menu.addSeparator();
		addItem(menu, ActionIds.LOG_FILE_MONITOR_EVENTS, "Log File Monitor Events");
		addItem(menu, ActionIds.LOG_FILE_MONITOR_STATE, "Log File Monitor State");

		menu.addSeparator();
		addItem(menu, ActionIds.CREATE_HEAP_DUMP, "Create Heap Dump");
		addItem(menu, ActionIds.RUN_GC, "Run GC");

		menu.addSeparator();
		addItem(menu, ActionIds.THROW_VISIBLE_EXCEPTION, "Throw Visible Exception");
		addItem(menu, ActionIds.THROW_SILENT_EXCEPTION, "Throw Silent Exception");
		addItem(menu, ActionIds.ALLOCATE_RAM, "Allocate RAM");
		addItem(menu, ActionIds.START_ENDLESS_OPERATION, "Start Endless Operation");

		return menu;
	}

	/**
	 * Shared by createFileMenu on macOS and createWindowMenu elsewhere, so New Window gets key
	 * code 78 with the primary modifier wherever it is placed.
	 */
	private void addNewWindowItem(MenuDefinition menu) {
		addItem(menu, ActionIds.NEW_WINDOW, "New Window")
			.setAccelerator(78, Keys.PRIMARY_MODIFIER);
	}

	/**
	 * Registers the item in actions first and then gives the menu only the id, so accelerators,
	 * tooltips and toolbar info go through the returned item; callers chain those setters on it.
	 */
	private MenuItemDefinition addItem(MenuDefinition menu, ActionId actionId, String labelTemplate) {
		final MenuItemDefinition menuItem = actions.createItem(actionId, labelTemplate);
		menu.addAction(actionId);
		return menuItem;
	}
}
