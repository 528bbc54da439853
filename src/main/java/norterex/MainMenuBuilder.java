/*
 * Builds the menu bar and the toolbar layout from action ids. The constructor creates one
 * ActionRegistry and one MenuBar and appends eleven menus in a fixed order; most items come from
 * addItem, which lists the id in the menu, registers a labelled item in the shared registry and
 * returns it so accelerators and toolbar texts can be chained. runTool later fills the bar,
 * routing a supplied menu into the Tools menu's "tools" group. createToolBar lists ids only; the
 * images and texts for those ids are set on the matching menu items through setToolbarInfo.
 */
package norterex;

import com.miratra.shared.gui.CommonMenuItems;
import com.miratra.shared.gui.HideViewItem;
import com.miratra.shared.gui.KeyConstants;
import com.miratra.shared.gui.MaximizeViewItem;

public final class MainMenuBuilder {

	/**
	 * One registry for the whole bar: addItem, CommonMenuItems and OutputPane all receive this
	 * same instance, and getCommands hands it out.
	 */
	private final ActionRegistry commands;
	private final MenuBar menuBar;

	/**
	 * The field initialisers run first, so commands exists before any create method calls addItem;
	 * the addMenu calls fix the order of the menus.
	 */
	public MainMenuBuilder() {
		commands = new ActionRegistry();
		menuBar = new MenuBar();

		menuBar.addMenu(createRepositoryMenu());
		menuBar.addMenu(createCommitMenu());
		menuBar.addMenu(createViewMenu());
		menuBar.addMenu(createSyncMenu());
		menuBar.addMenu(createResetMenu());
		menuBar.addMenu(createBranchMenu());
		menuBar.addMenu(createCompareMenu());
		menuBar.addMenu(createNavigationMenu());
		menuBar.addMenu(createToolsMenu());
		menuBar.addMenu(createPullRequestMenu());
		menuBar.addMenu(createWindowMenu());
	}

	public ActionRegistry getCommands() {
		return commands;
	}

	public MenuBar getMenuBar() {
		return menuBar;
	}

	public void runTool(
			final ActionLookup actionLookup,
			final MenuContributor menu,
			final MenuFrame frame) {
		// Null arguments are rejected with their position, 0 to 2, in the message.
		if (actionLookup == null) {
			throw new IllegalArgumentException(String.format(
					"Argument %s for @NotNull parameter must not be null",
					"0"));
		}
		if (menu == null) {
			throw new IllegalArgumentException(String.format(
					"Argument %s for @NotNull parameter must not be null",
					"1"));
		}
		if (frame == null) {
			throw new IllegalArgumentException(String.format(
					"Argument %s for @NotNull parameter must not be null",
					"2"));
		}
		// The frame adds its own contributions first; the given menu is then put under "tools",
		// the same key as the empty group opened in createToolsMenu, and the bar is filled with
		// the lookup, these contributions and the frame's context.
		MenuContributions tmp = new MenuContributions();
		frame.collectContributions(tmp);
		tmp.put("tools", menu);
		menuBar.fill(actionLookup, tmp, frame.getContext());
	}

	/**
	 * Three groups of ids split by separators flagged false, then a separator flagged true before
	 * the two perspective buttons; what the flag changes is up to Toolbar.
	 */
	public Toolbar createToolBar() {
		Toolbar toolbar = new Toolbar();
		toolbar.add(LogActionIds.PULL);
		toolbar.add(LogActionIds.PUSH);
		toolbar.addSeparator(false);
		toolbar.add(LogActionIds.CHECK_OUT);
		toolbar.add(LogActionIds.ADD_TAG);
		toolbar.add(LogActionIds.ADD_BRANCH);
		toolbar.add(LogActionIds.DELETE);
		toolbar.add(LogActionIds.CLOSE);
		toolbar.addSeparator(false);
		toolbar.add(LogActionIds.MERGE);
		toolbar.add(LogActionIds.CHERRY_PICK);
		toolbar.add(LogActionIds.REVERT);
		toolbar.add(LogActionIds.REBASE_HEAD_TO);
		toolbar.add(LogActionIds.RESET);
		toolbar.addSeparator(true);
		toolbar.add(LogActionIds.MAIN_PERSPECTIVE);
		toolbar.add(LogActionIds.REVIEW_PERSPECTIVE);
		return toolbar;
	}

	/**
	 * Platform split: on macOS this menu carries New Repository Window with its own separator and
	 * no Exit item; elsewhere that item moves to the Window menu and Exit ends this menu.
	 */
	private MenuDefinition createRepositoryMenu() {
		final MenuDefinition res;

		res = new MenuDefinition("Repository");
		addItem(res, LogActionIds.OPEN_WORKING_TREE, "Open Working Tree");
		res.addSeparator();
		if (Platform.isMac())
			addNewRepositoryItem(res);

		if (Platform.isMac()) {
			res.addSeparator();
		}

		// CommonMenuItems appends its shared repository entries here and is given the same
		// registry as addItem uses.
		CommonMenuItems.addRepositoryItems(res, commands);

		if (!Platform.isMac()) {
			// Exit's accelerator uses a raw numeric modifier value rather than a KeyConstants
			// name.
			addItem(res, GlobalActionIds.EXIT, Texts.exitLabel()).setAccelerator('X', 65536);
		}

		return res;
	}

	private MenuDefinition createCommitMenu() {
		final MenuDefinition res;

		res = new MenuDefinition(Texts.commitMenuTitle());

		addItem(res, LogActionIds.REVEAL_COMMIT, "Reveal Commit");
		// Filter Commits is keyed by GlobalActionIds, unlike the surrounding log actions.
		addItem(res, GlobalActionIds.FILTER_COMMITS, "Filter Commits").setAccelerator('F', KeyConstants.MENU_MODIFIER);
		res.addSeparator();

		addItem(res, LogActionIds.COPY_MESSAGE, "Copy Message");
		addItem(res, LogActionIds.COPY_ID, "Copy ID");
		addItem(res, LogActionIds.COPY_RELATIVE_PATH, "Copy Relative Path").setAccelerator(CopyPathAccelerator.KEY, CopyPathAccelerator.MODIFIERS);
		addItem(res, LogActionIds.COPY_NAME, "Copy Name");
		res.addSeparator();
		// The output item is added by OutputPane itself, not through addItem, so it gets no label
		// or accelerator from this class.
		OutputPane.addMenuItem(LogActionIds.SHOW_OUTPUT, commands, res);
		res.addSeparator();

		// Child and parent selection use raw numeric key codes with the same modifier value; the
		// pull request menu reuses both key codes for its comment navigation.
		addItem(res, LogActionIds.SELECT_CHILD_COMMIT, "Select Child Commit").setAccelerator(16777217, 65536);
		addItem(res, LogActionIds.SELECT_PARENT_COMMIT, "Select Parent Commit").setAccelerator(16777218, 65536);
		res.addSeparator();

		res.addSeparator();
		addItem(res, LogActionIds.CUSTOMIZE, StatusText.toMenuLabel("Customize"));
		// Preferences sits in this menu only off macOS.
		if (!Platform.isMac())
			addItem(res, LogActionIds.PREFERENCES, PreferencesText.menuLabel()).setAccelerator(',', KeyConstants.MENU_MODIFIER);

		return res;
	}

	private MenuDefinition createViewMenu() {
		final MenuDefinition res;

		res = new MenuDefinition(Texts.viewMenuTitle());
		// Refresh's numeric key code comes back in the pull request menu for Sync, there with a
		// nonzero modifier.
		addItem(res, LogActionIds.REFRESH, "Refresh").setAccelerator(16777230, 0).setToolbarInfo(DvcsImages.getRefreshImage(), "Refresh",
				"Refresh the log view.");
		addItem(res, GlobalActionIds.SHOW_TOOLBAR, "Show Toolbar");
		res.addSeparator();
		addItem(res, LogActionIds.INCLUDE_TRACKED_REMOTE_BRANCHES, "Include Tracked Remote Branches");
		addItem(res, LogActionIds.CLUSTER_COMMITS_BY_BRANCH, "Cluster Commits by Branch");
		res.addSeparator();
		addItem(res, LogActionIds.FIRST_LOG_OPTION, LogViewTexts.firstLogOptionLabel());
		addItem(res, LogActionIds.SECOND_LOG_OPTION, LogViewTexts.secondLogOptionLabel());
		addItem(res, LogActionIds.THIRD_LOG_OPTION, LogViewTexts.thirdLogOptionLabel());
		res.addSeparator();
		// setAccelerators takes two key and modifier pairs; both pairs here use 'I' with different
		// raw modifier values.
		addItem(res, LogActionIds.SET_ANCHOR_COMMIT, "Set Anchor Commit")
				.setAccelerators('I', 4194304, 'I', 262144);
		res.addSeparator();

		// setToolbarIcon gives only an image and a tooltip, while setToolbarInfo also takes a
		// toolbar label.
		addItem(res, LogActionIds.UNCHANGED_FILES, "Unchanged Files")
				.setToolbarIcon(DvcsImages.getSmallViewUnchangedImage(),
					"View all files of the selected commit.");

		return res;
	}

	private MenuDefinition createSyncMenu() {
		final MenuDefinition res;

		res = new MenuDefinition(Texts.syncMenuTitle());
		// Labels and descriptions come from PullText and PushText instead of literals, so the menu
		// and toolbar texts share one source.
		addItem(res, LogActionIds.PULL, PullText.menuLabel()).setAccelerator('P', KeyConstants.MENU_MODIFIER).setToolbarInfo(DvcsImages.getPullImage(), PullText.toolbarLabel(), PullText.description());
		addItem(res, LogActionIds.PUSH, PushText.pushMenuLabel()).setAccelerator('U', KeyConstants.MENU_MODIFIER).setToolbarInfo(DvcsImages.getPushImage(), PushText.pushToolbarLabel(), PushText.pushDescription());
		// Same letter as Push with 0x20000 OR-ed into the menu modifier, the pattern also used for
		// Rebase to HEAD, Save Stash, Blame and the focus items.
		addItem(res, LogActionIds.PUSH_TO, PushText.pushToMenuLabel()).setAccelerator('U', KeyConstants.MENU_MODIFIER | 0x20000).
				setToolbarInfo(DvcsImages.getPushImage(), PushText.pushToToolbarLabel(), PushText.pushToDescription());

		return res;
	}

	/**
	 * A single item; its toolbar info is what the Reset button in createToolBar shows.
	 */
	private MenuDefinition createResetMenu() {
		final MenuDefinition res;

		res = new MenuDefinition(Texts.resetMenuTitle());
		addItem(res, LogActionIds.RESET, StatusText.toMenuLabel("Reset")).setAccelerator('R', KeyConstants.MENU_MODIFIER).setToolbarInfo(
				DvcsImages.getResetImage(), "Reset", "Reset the HEAD to the selected commit.");

		return res;
	}

	private MenuDefinition createBranchMenu() {
		final MenuDefinition res;

		res = new MenuDefinition(Texts.branchMenuTitle());
		// Merge, Cherry-Pick and Revert set only the second accelerator pair, all on 'M' with
		// distinct raw modifier values, leaving the first pair as zeros.
		addItem(res, LogActionIds.MERGE, StatusText.toMenuLabel("Merge")).setAccelerators(0, 0, 'M', 262144).setToolbarInfo(
				DvcsImages.getMergeImage(), "Merge",
				"Merge the branch specified by the selected commit into the Working Tree.");
		addItem(res, LogActionIds.CHERRY_PICK, StatusText.toMenuLabel("Cherry-Pick")).setAccelerators(0, 0, 'M', 393216).setToolbarInfo(
				DvcsImages.getCherryPickImage(), "Cherry-Pick",
				"Cherry-pick merge the selected commit into the Working Tree.");
		addItem(res, LogActionIds.REVERT, StatusText.toMenuLabel("Revert")).setAccelerators(0, 0, 'M', 327680).setToolbarInfo(DvcsImages.getReverseMergeImage(),
				"Revert",
				"Undo the changes of an existing commit ('reverse-merge').");

		// Rebase HEAD To and Rebase to HEAD share 'D'; only the second gets 0x20000 added, and
		// only the first has toolbar info.
		addItem(res, LogActionIds.REBASE_HEAD_TO, RebaseText.rebaseHeadToMenuLabel()).setAccelerator('D', KeyConstants.MENU_MODIFIER).setToolbarInfo(
				DvcsImages.getRebaseImage(), RebaseText.rebaseHeadToToolbarLabel(), RebaseText.rebaseHeadToDescription());
		addItem(res, LogActionIds.REBASE_TO_HEAD, RebaseText.rebaseToHeadMenuLabel()).setAccelerator('D',
				KeyConstants.MENU_MODIFIER | 0x20000);

		res.addSeparator();
		addItem(res, LogActionIds.CHECK_OUT, CheckoutText.menuLabel())
				.setAccelerator('G', KeyConstants.MENU_MODIFIER)
				.setToolbarInfo(DvcsImages.getCheckoutImage(), "Check Out",
						"Checkout the selected commit to the working tree.");
		// Add Branch and Add Tag share one numeric key code and differ only in the modifier value.
		addItem(res, LogActionIds.ADD_BRANCH, StatusText.toMenuLabel("Add Branch")).setAccelerator(16777232, 0).setToolbarInfo(
				DvcsImages.getBranchImage(), "Add Branch",
				"Add a new branch at the selected commit.");
		addItem(res, LogActionIds.ADD_TAG, StatusText.toMenuLabel("Add Tag")).setAccelerator(16777232, 131072).setToolbarInfo(
				DvcsImages.getTagImage(), "Add Tag",
				"Add a new tag to the selected commit.");
		addItem(res, LogActionIds.RENAME, Labels.renameLabel());
		addItem(res, LogActionIds.DELETE, StatusText.toMenuLabel("Delete")).setAccelerator(KeyConstants.DELETE_KEY, 0)
				.setToolbarInfo(DvcsImages.getTagBranchDeleteImage(), "Delete",
						"Delete a tag or branch from the selected commit.");
		addItem(res, LogActionIds.CLOSE, StatusText.toMenuLabel("Close")).setAccelerator(KeyConstants.DELETE_KEY, 0)
				.setToolbarInfo(DvcsImages.getTagBranchDeleteImage(), "Close",
						"Close the selected branch/head.");

		res.addSeparator();
		addItem(res, LogActionIds.CHANGE_PHASE, StatusText.toMenuLabel("Change Phase"));
		addItem(res, LogActionIds.PHASE_OPERATION, PhaseText.phaseOperationLabel());

		res.addSeparator();
		// All stash texts come from StashText; only Save Stash gets an accelerator.
		addItem(res, LogActionIds.APPLY_STASH, StashText.applyMenuLabel()).setToolbarInfo(DvcsImages.getStashApplyImage(), StashText.applyToolbarLabel(), StashText.applyDescription());
		addItem(res, LogActionIds.SAVE_STASH, StashText.saveMenuLabel()).setAccelerator('S', KeyConstants.MENU_MODIFIER | 0x20000).setToolbarInfo(
				DvcsImages.getStashSaveImage(), StashText.saveToolbarLabel(), StashText.saveDescription());
		addItem(res, LogActionIds.DROP_STASH, StashText.dropMenuLabel()).setToolbarInfo(DvcsImages.getStashDropImage(), StashText.dropToolbarLabel(), StashText.dropDescription());

		addItem(res, LogActionIds.COMMIT_OPERATION, Labels.commitOperationLabel());
		addItem(res, LogActionIds.HISTORY_OPERATION, Labels.historyOperationLabel());

		return res;
	}

	private MenuDefinition createCompareMenu() {
		final MenuDefinition res;

		res = new MenuDefinition(Texts.compareMenuTitle());
		// Show Changes and its alternative share one numeric key code, the alternative adding a
		// modifier value.
		addItem(res, LogActionIds.SHOW_CHANGES, "Show Changes")
				.setAccelerator(16777229, 0).setToolbarIcon(DvcsImages.getCompareImage(),
						"Show changes between commits.");
		addItem(res, LogActionIds.SHOW_CHANGES_ALTERNATIVE, LogViewTexts.alternativeShowChangesLabel())
				.setAccelerator(16777229, 131072);
		// Save As takes 'S' with the plain menu modifier; Save Stash uses the same letter with
		// 0x20000 added.
		addItem(res, LogActionIds.SAVE_AS, StatusText.toMenuLabel("Save As"))
				.setAccelerator('S', KeyConstants.MENU_MODIFIER);
		addItem(res, LogActionIds.LOG, LogViewTexts.logLabel()).setAccelerator('L', KeyConstants.MENU_MODIFIER).
				setToolbarIcon(DvcsImages.getLogImage(), LogViewTexts.logDescription());
		addItem(res, LogActionIds.BLAME, StatusText.toMenuLabel(BlameStrings.getBlameLabel())).setAccelerator('L', KeyConstants.MENU_MODIFIER | 0x20000).
				setToolbarInfo(DvcsImages.getAnnotateImage(), BlameStrings.getBlameName(), BlameStrings.getBlameDescription());
		// The one item in this menu keyed by GlobalActionIds; its tooltip is built by
		// concatenating the name BlameStrings returns.
		addItem(res, GlobalActionIds.BLAME_ALTERNATIVE, StatusText.toMenuLabel(BlameStrings.getBlameWithDeepGitLabel())).
				setToolbarInfo(DvcsImages.getDeepgitImage(), BlameStrings.getDeepGitName(), "Show a blame view of the selected file in " + BlameStrings.getDeepGitName() + ".") ;

		return res;
	}

	private MenuDefinition createNavigationMenu() {
		final MenuDefinition res;

		res = new MenuDefinition(Texts.navigationMenuTitle());
		// Previous and Next Change share one numeric key code, the previous one adding a modifier
		// value; the file and commit steps below carry labels only.
		addItem(res, LogActionIds.PREVIOUS_CHANGE, "Previous Change").setAccelerator(16777231, 131072).
				setToolbarIcon(ChangeNavigationImages.previousChangeIcon(), "Go to previous change.");
		addItem(res, LogActionIds.NEXT_CHANGE, "Next Change").setAccelerator(16777231, 0)
				.setToolbarIcon(ChangeNavigationImages.nextChangeIcon(), "Go to next change.");
		res.addSeparator();
		addItem(res, LogActionIds.NAVIGATION_OPTION, ChangeNavigationTexts.navigationOptionLabel());
		res.addSeparator();
		addItem(res, LogActionIds.PREVIOUS_FILE, FileNavigationTexts.previousFileLabel());
		addItem(res, LogActionIds.NEXT_FILE, FileNavigationTexts.nextFileLabel());
		addItem(res, LogActionIds.PREVIOUS_COMMIT, CommitNavigationTexts.previousCommitLabel());
		addItem(res, LogActionIds.NEXT_COMMIT, CommitNavigationTexts.nextCommitLabel());

		return res;
	}

	/**
	 * Holds nothing but the empty "tools" group; its items arrive when runTool puts a menu under
	 * that key, so both strings must stay equal.
	 */
	private MenuDefinition createToolsMenu() {
		final MenuDefinition res;

		res = new MenuDefinition(Texts.toolsMenuTitle());
		res.addGroup("tools");
		return res;
	}

	private MenuDefinition createPullRequestMenu() {
		final MenuDefinition res;

		res = new MenuDefinition(Texts.pullRequestMenuTitle());
		// Create Pull Request reuses the Push letter 'U' with a raw modifier value.
		addItem(res, LogActionIds.CREATE_PULL_REQUEST, StatusText.toMenuLabel("Create Pull Request"))
				.setAccelerator('U', 327680);
		addItem(res, LogActionIds.ADD_COMMENT, StatusText.toMenuLabel("Add Comment"));
		res.addSeparator();
		addItem(res, LogActionIds.NEXT_COMMENT, "Next Comment").setAccelerator(16777218, 327680);
		addItem(res, LogActionIds.PREVIOUS_COMMENT, "Previous Comment").setAccelerator(16777217, 327680);
		res.addSeparator();
		// Sync shares the Refresh key code with an added modifier and, like the view items, uses
		// an icon with tooltip only.
		addItem(res, LogActionIds.SYNC, "Sync").setAccelerator(16777230, 131072)
				.setToolbarIcon(DvcsImages.getSyncImage(), "Sync with remote server.");
		res.addSeparator();
		addItem(res, LogActionIds.SHOW_CLOSED_PULL_REQUESTS, "Show Closed Pull Requests");
		res.addSeparator();
		addItem(res, LogActionIds.CONFIGURE, StatusText.toMenuLabel("Configure"));
		addItem(res, LogActionIds.DUMP_DATABASE, "Dump Database");

		return res;
	}

	private MenuDefinition createWindowMenu() {
		final MenuDefinition res;

		// Off macOS this menu opens with New Repository Window, the counterpart of the macOS
		// branch in createRepositoryMenu.
		res = new MenuDefinition(Texts.windowMenuTitle());

		if (!Platform.isMac()) {
			addNewRepositoryItem(res);
			res.addSeparator();
		}

		CommonMenuItems.addWindowItems(res, commands);

		// MaximizeViewItem and HideViewItem receive the item addItem returns and configure it
		// further.
		MaximizeViewItem.configure(addItem(res, LogActionIds.MAXIMIZE_VIEW, "Maximize View"));
		HideViewItem.configure(addItem(res, LogActionIds.HIDE_VIEW, "Hide View"));

		res.addSeparator();
		// Digits '1' to '7' map in order to the seven focus items, each with 0x20000 OR-ed into
		// the menu modifier.
		addItem(res, LogActionIds.FOCUS_FIRST_VIEW, LogViewTexts.firstViewName())
				.setAccelerator('1', KeyConstants.MENU_MODIFIER | 0x20000);
		addItem(res, LogActionIds.FOCUS_SECOND_VIEW, LogViewTexts.secondViewName())
				.setAccelerator('2', KeyConstants.MENU_MODIFIER | 0x20000);
		addItem(res, LogActionIds.FOCUS_THIRD_VIEW, LogViewTexts.thirdViewName())
				.setAccelerator('3', KeyConstants.MENU_MODIFIER | 0x20000);
		addItem(res, LogActionIds.FOCUS_FOURTH_VIEW, LogViewTexts.fourthViewName())
				.setAccelerator('4', KeyConstants.MENU_MODIFIER | 0x20000);
		addItem(res, LogActionIds.FOCUS_FIFTH_VIEW, Texts.fifthViewName())
				.setAccelerator('5', KeyConstants.MENU_MODIFIER | 0x20000);
		addItem(res, LogActionIds.FOCUS_SIXTH_VIEW, LogViewTexts.sixthViewName())
				.setAccelerator('6', KeyConstants.MENU_MODIFIER | 0x20000);
		addItem(res, LogActionIds.FOCUS_SEVENTH_VIEW, LogViewTexts.seventhViewName())
				.setAccelerator('7', KeyConstants.MENU_MODIFIER | 0x20000);

		res.addSeparator();
		// Both perspective items use two accelerator pairs with the same raw modifier values, and
		// their toolbar info serves the last two buttons of createToolBar.
		addItem(res, LogActionIds.MAIN_PERSPECTIVE, "Main Perspective")
				.setAccelerators('1', 4259840, '1', 327680)
				.setToolbarInfo(DvcsImages.getPerspectiveMainImage(), "Main",
						"Switch to the Main perspective.");
		addItem(res, LogActionIds.REVIEW_PERSPECTIVE, "Review Perspective")
				.setAccelerators('2', 4259840, '2', 327680)
				.setToolbarInfo(DvcsImages.getPerspectiveReviewImage(), "Review",
						"Switch to the Review perspective.");

		res.addSeparator();
		// A named group left open at the end of the menu, after a separator.
		res.addGroup("windows");

		return res;
	}

	/**
	 * Called from createRepositoryMenu on macOS and from createWindowMenu elsewhere, so the item
	 * appears in exactly one menu on each platform.
	 */
	private void addNewRepositoryItem(final MenuDefinition res) {
		addItem(res, GlobalActionIds.NEW_REPOSITORY_WINDOW, "New Repository Window")
				.setAccelerator('N', KeyConstants.MENU_MODIFIER);
	}

	/**
	 * Rejects null arguments by position 0 to 2, adds the id to the menu, then asks the registry
	 * for a labelled item and throws IllegalStateException if it returns null, so callers can
	 * chain setters without checking.
	 */
	private MenuItemDefinition addItem(
			final MenuDefinition res,
			final ActionId actionId,
			final String label) {
		if (res == null) {
			throw new IllegalArgumentException(String.format(
					"Argument %s for @NotNull parameter must not be null",
					"0"));
		}
		if (actionId == null) {
			throw new IllegalArgumentException(String.format(
					"Argument %s for @NotNull parameter must not be null",
					"1"));
		}
		if (label == null) {
			throw new IllegalArgumentException(String.format(
					"Argument %s for @NotNull parameter must not be null",
					"2"));
		}
		res.addAction(actionId);
		MenuItemDefinition res_2 = commands.createItem(actionId, label);
		if (res_2 == null) {
			throw new IllegalStateException(String.format(
					"@NotNull method must not return null"));
		}
		return res_2;
	}

}
