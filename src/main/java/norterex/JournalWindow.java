package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Window > Journal: the first-commit JournalView (the current branch against its tracked and
 * auxiliary branch) in a window of its own, with its commit actions in a menu bar and the table's
 * context menu. Its selected commits are those the main window's commit actions work on.
 */
final class JournalWindow implements TrackingStateCache {
	private final RewriteActions owner;
	private final Shell shell;
	/** The repository the last refresh read: the one the main window selected then. */
	private File shown;
	private final JournalView view;
	private final DetailOptions options;
	private final SvnTaskFactory panels;
	private final EditMessageAction editMessage;
	private final EditAuthorAction editAuthor;
	private final List<Activatable> listeners = new ArrayList<>();
	private final Map<File, RootSettings> rootSettings = new HashMap<>();
	private final Map<File, CommitGraph> graphs = new HashMap<>();
	private long modificationCount;

	private JournalWindow(@NotNull RewriteActions owner) {
		this.owner = owner;
		final RepositoryWindowActions.Host host = owner.getHost();
		shell = new Shell(host.getShell().getDisplay(), SWT.SHELL_TRIM);
		shell.setText("Journal");
		shell.setLayout(new GridLayout());
		final Map<String, String> preferences = new HashMap<>();
		options = new LocalChangeActions.DateOptions();
		final Handler handler = new Handler() {
		};
		view = new JournalView(this, options, owner.getCommandRunner(), () -> false, handler,
				new RootSettingsProvider() {
					public Set getKeys() {
						final Set<Keys> keys = new HashSet<>();
						rootSettings.keySet().forEach(dir -> keys.add(new Keys(dir)));
						return keys;
					}

					public RootSettings loadContent(ContentKey key) {
						return rootSettings.computeIfAbsent(key.getDirectory(), d -> new RootSettings());
					}
				},
				new DependencyTracker(),
				new Preferences() {
					public String getString(String key, String defaultValue) {
						return preferences.getOrDefault(key, defaultValue);
					}

					public void setString(String key, String value) {
						preferences.put(key, value);
					}

					public boolean getBoolean(String key, boolean defaultValue) {
						return Boolean.parseBoolean(getString(key, String.valueOf(defaultValue)));
					}

					public void setBoolean(String key, boolean value) {
						setString(key, String.valueOf(value));
					}
				}, host);
		// The tab builds its table (and the view's graph) first, then the options toolbar above it.
		final JournalTab tab = (JournalTab) view.createJournalTab("Journal", new com.miratra.q.gui.ViewState(), new com.miratra.q.gui.TabIcon(null));
		final Control table = tab.buildControl(shell);
		table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		tab.createControl(shell).moveAbove(table);
		view.setSelectionModel(owner.entries);
		// The Journal shows the repository the main window selects: activated after another one was selected, it reads that one.
		shell.addListener(SWT.Activate, e -> {
			if (!java.util.Objects.equals(shown, owner.getHost().getSelectedRepository())) {
				refresh();
			}
		});
		// The message panels of the commit actions, for the repository selected when the Journal opened.
		panels = new SvnTaskFactory(CommitContextImpl.create(LocalChangeActions.services(host.getSelectedRepository(), host), new LocalChangeActions.State(owner.node()), new CommitHistory(), null));
		final Map<String, org.eclipse.swt.graphics.Rectangle> bounds = new HashMap<>();
		final com.miratra.common.gui.WindowSettings window = new com.miratra.common.gui.WindowSettings() {
			public Shell getShell() {
				return shell;
			}

			public org.eclipse.swt.graphics.Rectangle getBounds(String key) {
				return bounds.get(key);
			}

			public void setBounds(String key, org.eclipse.swt.graphics.Rectangle rectangle) {
				bounds.put(key, rectangle);
			}
		};
		editMessage = new EditMessageAction(owner.entries, owner, view, panels, window, request -> refresh(), handler, host);
		editAuthor = new EditAuthorAction(owner.entries, owner, view, window, handler, host);
		final Menu bar = new Menu(shell, SWT.BAR);
		final MenuItem commits = new MenuItem(bar, SWT.CASCADE);
		commits.setText("&Commits");
		final Menu menu = new Menu(shell, SWT.DROP_DOWN);
		commits.setMenu(menu);
		item(menu, "Edit Commit Message\tF2", SWT.F2, () -> editMessage(owner));
		item(menu, "Edit Author", 0, () -> editAuthor(owner));
		item(menu, "Squash Commits", 0, () -> squash(owner));
		item(menu, CherryPickText.getLabel(), 0, () -> owner.perform(ActionIds.CHERRY_PICK));
		item(menu, RevertText.getLabel(), 0, () -> owner.perform(ActionIds.REVERT));
		item(menu, "Drop Commits\tDel", SWT.DEL, () -> drop(owner));
		item(menu, "Branch and Pick...", 0, () -> branchAndPick(owner));
		item(menu, "Refresh\tF5", SWT.F5, this::refresh);
		// Copy Message / Copy ID of the selected commits (FlaggedCommitAction) on the selection the view makes.
		final CurrentEntryProvider selected = new WindowEntries((RepositoryWindowActions.Host & WindowSelection) host, dir -> owner.node()) {
			@Override
			@SuppressWarnings("unchecked")
			public <S> S getSelection() {
				return (S) view.createState();
			}
		};
		final ActionBase copyMessage = FlaggedCommitAction.createEnabled(selected, owner);
		copyMessage.setText("Copy Message");
		final ActionBase copyId = FlaggedCommitAction.createDisabled(selected, owner);
		copyId.setText("Copy ID");
		for (ActionBase copy : new ActionBase[] { copyMessage, copyId }) {
			item(menu, copy.getText(), 0, () -> {
				if (copy.isActionEnabled()) {
					copy.invoke();
				}
			});
			view.addItem(copy);
		}
		view.addItem(owner.action("Edit Commit Message", () -> editMessage(owner)));
		view.addItem(editAuthor);
		view.addItem(owner.action("Squash Commits", () -> squash(owner)));
		view.addItem(owner.registered.get(ActionIds.CHERRY_PICK));
		view.addItem(owner.registered.get(ActionIds.REVERT));
		view.addItem(owner.registered.get(ActionIds.DROP_COMMITS));
		// The first-commit reorder menu with the main window's actions (the rebase steps under their ids here).
		final MenuItem reorder = new MenuItem(bar, SWT.CASCADE);
		reorder.setText("&Reorder");
		final Menu reorderMenu = new Menu(shell, SWT.DROP_DOWN);
		reorder.setMenu(reorderMenu);
		final ReorderMenu contributor = new ReorderMenu(null, new ActionLookup() {
			public ActionBase get(@NotNull ActionId id) {
				return id == ActionIds.CONTINUE_REBASE ? owner.registered.get(ActionIds.REBASE_CONTINUE)
						: id == ActionIds.ABORT_REBASE ? owner.registered.get(ActionIds.REBASE_ABORT) : owner.lookup.get(id);
			}

			public Object getKey(@NotNull ActionId id) {
				return owner.lookup.getKey(id);
			}
		});
		reorderMenu.addListener(SWT.Show, e -> {
			for (MenuItem old : reorderMenu.getItems()) {
				old.dispose();
			}
			contributor.fill(reorderMenu);
		});
		shell.setMenuBar(bar);
		shell.addListener(SWT.Dispose, e -> owner.journal = null);
		shell.setSize(900, 500);
	}

	private static void item(Menu menu, String text, int accelerator, Runnable runnable) {
		final MenuItem item = new MenuItem(menu, SWT.PUSH);
		item.setText(text);
		item.setAccelerator(accelerator);
		item.addListener(SWT.Selection, e -> runnable.run());
	}

	/** Opens the Journal window, or brings the open one to the front. */
	static void show(@NotNull RewriteActions owner) {
		if (owner.journal == null) {
			owner.journal = new JournalWindow(owner);
		}
		owner.journal.shell.open();
		owner.journal.refresh();
	}

	/** Reads the graph again (DeferredRunner, in the background) and shows it (DeferredCallback). */
	void refresh() {
		shown = owner.getHost().getSelectedRepository();
		final DeferredRunner runner = new DeferredRunner(view);
		view.commands.submit((argument, progress, cancel, context) -> runner.run(progress, cancel));
	}

	/** The selected commits, oldest first. */
	@NotNull
	List<Commit> getSelectedCommitIds() {
		final List<Commit> ids = new ArrayList<>();
		for (Object node : view.getSelectedCommits()) {
			ids.add(0, ((CommitNode) node).getCommit());
		}
		return ids;
	}

	/**
	 * Local > Squash Commits: the selected Journal commits become one commit, at the place of the
	 * oldest, with the message and author chosen in the SquashCommitsDialog.
	 */
	static void squash(@NotNull RewriteActions owner) {
		final List<CommitNode> nodes = selectedNodes(owner, "Squash Commits", 2, Integer.MAX_VALUE);
		if (nodes == null) {
			return;
		}
		final JournalWindow journal = owner.journal;
		final List<CommitListing> listings = new ArrayList<>();
		for (CommitNode node : nodes) {
			listings.add(node.getListing());
		}
		final CommitMessagePanel panel = journal.panels.createTask(new BranchKey(nodes.get(0).getRepositoryContext().getBranchEntry()), null, null, null, owner.getHost());
		final SquashCommitsDialog dialog = new SquashCommitsDialog(listings, panel, true, journal.options, () -> journal.shell, owner.getHost());
		if (dialog.open() != BaseDialog.OK || dialog.getMessage() == null || dialog.getMessage().trim().isEmpty()) {
			return;
		}
		final CommitListing author = dialog.getAuthor();
		rewrite(owner, "Squash Commits", nodes, (picker, chain, roots) -> {
			picker.pick(dialog.getMessage().trim(), null);
			for (Commit commit : chain.subList(1, chain.size())) {
				if (roots.contains(commit)) {
					picker.squash(commit);
				}
			}
			if (author != null) {
				picker.amendAuthor(author.getAuthorName(), author.getAuthorEmail(), author.getAuthorDate());
			}
			for (Commit commit : chain.subList(1, chain.size())) {
				if (!roots.contains(commit)) {
					picker.pick(commit, true);
				}
			}
		});
	}

	/**
	 * Edit Commit Message (F2): EditMessageAction's handler on the selected commit, which offers the
	 * text of a failed edit of the same commit again.
	 */
	static void editMessage(@NotNull RewriteActions owner) {
		final List<CommitNode> nodes = selectedNodes(owner, "Edit Commit Message", 1, 1);
		if (nodes != null) {
			owner.journal.view.confirmModifyPushed(targets(nodes), () -> owner.journal.editMessage.execute(new CommitNodeItem(nodes.get(0))));
		}
	}

	/** Edit Author: the first-commit EditAuthorAction on the selected commit. */
	static void editAuthor(@NotNull RewriteActions owner) {
		final List<CommitNode> nodes = selectedNodes(owner, "Edit Author", 1, 1);
		if (nodes != null) {
			owner.journal.view.confirmModifyPushed(targets(nodes), owner.journal.editAuthor::invoke);
		}
	}

	/** Drop Commits (Del): the selected commits are removed from the branch and the later ones picked again. */
	static void drop(@NotNull RewriteActions owner) {
		final List<CommitNode> nodes = selectedNodes(owner, "Drop Commits", 1, Integer.MAX_VALUE);
		if (nodes != null && Dialogs.confirm("Drop Commits", "Do you want to drop the " + nodes.size() + " selected commit(s)?", "Their changes are removed from the branch; the later commits are picked again.", "Drop", false, owner.getHost())) {
			rewrite(owner, "Drop Commits", nodes, JournalWindow::pickOthers);
		}
	}

	/** Picks the commits of the chain that are not roots. */
	static void pickOthers(CherryPicker picker, List<Commit> chain, List<Commit> roots) throws OperationException {
		for (Commit commit : chain) {
			if (!roots.contains(commit)) {
				picker.pick(commit, true);
			}
		}
	}

	/** Split Commit: the rebase stops at the selected commit and undoes it into the working tree, to be committed in parts. */
	static void split(@NotNull RewriteActions owner) {
		stop(owner, "Split Commit", true);
	}

	/** Modify Commit: the rebase stops at the selected commit, to be amended. */
	static void modify(@NotNull RewriteActions owner) {
		stop(owner, "Modify Commit", false);
	}

	/** An interactive rebase from the selected commit that stops at it; Continue Rebase then picks the later commits again. */
	private static void stop(RewriteActions owner, String title, boolean split) {
		final List<CommitNode> nodes = selectedNodes(owner, title, 1, 1);
		final List<String> todo = nodes != null ? todo(owner, title, nodes) : null;
		if (todo == null) {
			return;
		}
		todo.set(0, todo.get(0).replaceFirst("^pick", "edit"));
		final RepositoryWindowActions.Host host = owner.getHost();
		final String commit = nodes.get(0).getCommit().getName().substring(0, 7);
		final Runnable stopped = () -> {
			owner.fireLater();
			Dialogs.showMessage(title, "The rebase has stopped at " + commit + ".", (split ? "Its changes are in the working tree now: commit them in parts" : "Change it and commit with Amend")
					+ ", then choose Continue Rebase (Branch > Rebase, or the Journal's Reorder menu) to pick the later commits again.", false, host);
		};
		rebase(owner, title, nodes, todo, split ? () -> RepositoryActions.runGit(title, dirOf(nodes), host, out -> stopped.run(), "reset", "--quiet", "HEAD^") : stopped);
	}

	/**
	 * Interactive Rebase: the commits from the oldest selected one up to HEAD, oldest first, to be
	 * reordered and picked, squashed, fixed up, stopped at or dropped; then git rebase -i runs that list.
	 */
	static void interactiveRebase(@NotNull RewriteActions owner) {
		final List<CommitNode> nodes = selectedNodes(owner, "Interactive Rebase", 1, Integer.MAX_VALUE);
		final List<String> todo = nodes != null ? todo(owner, "Interactive Rebase", nodes) : null;
		if (todo != null && editTodo(owner.journal.shell, todo)) {
			rebase(owner, "Interactive Rebase", nodes, todo, owner::fireLater);
		}
	}

	/** The rebase list ("pick sha subject") from oldest up to HEAD along first parents, oldest first; null after a message. */
	@Nullable
	static List<String> todo(RewriteActions owner, String title, List<CommitNode> nodes) {
		try {
			return todo(dirOf(nodes), nodes.get(0).getCommit());
		}
		catch (java.io.IOException | OperationException e) {
			Dialogs.showError(title, "The commits can't be rebased.", e.getMessage(), false, owner.getHost());
			return null;
		}
	}

	@NotNull
	static List<String> todo(File dir, Commit oldest) throws java.io.IOException, OperationException {
		final List<String> todo = new ArrayList<>();
		try (org.eclipse.jgit.lib.Repository git = new org.eclipse.jgit.storage.file.FileRepositoryBuilder().setWorkTree(dir).build(); RevWalk walk = new RevWalk(git)) {
			for (RevCommit commit = walk.parseCommit(git.resolve("HEAD")); ; commit = walk.parseCommit(commit.getParent(0))) {
				if (commit.getParentCount() > 1) {
					throw new OperationException("Merge commits (or commits below) can't be rebased.");
				}
				todo.add(0, "pick " + commit.name() + " " + commit.getShortMessage());
				if (commit.name().equals(oldest.getName())) {
					return todo;
				}
				if (commit.getParentCount() == 0) {
					throw new OperationException("The commit is not part of the current branch.");
				}
			}
		}
	}

	/** git rebase -i from the parent of oldest, which runs the todo as it is; the root commit with --root. */
	@NotNull
	static String[] rebaseArgs(@NotNull File dir, @NotNull Commit oldest, @NotNull List<String> todo) throws java.io.IOException {
		final File file = File.createTempFile("norterex-todo", ".txt");
		file.deleteOnExit();
		java.nio.file.Files.write(file.toPath(), todo);
		try (org.eclipse.jgit.lib.Repository git = new org.eclipse.jgit.storage.file.FileRepositoryBuilder().setWorkTree(dir).build(); RevWalk walk = new RevWalk(git)) {
			final RevCommit base = walk.parseCommit(git.resolve(oldest.getName()));
			return new String[] {"-c", "sequence.editor=cp '" + file.getAbsolutePath() + "'", "-c", "core.editor=true", "rebase", "-i", "--no-autosquash",
					base.getParentCount() == 0 ? "--root" : base.getParent(0).name()};
		}
	}

	/** Runs the rebase list after asking about pushed commits, then done (when git has stopped or finished). */
	private static void rebase(RewriteActions owner, String title, List<CommitNode> nodes, List<String> todo, Runnable done) {
		final RepositoryWindowActions.Host host = owner.getHost();
		final File dir = dirOf(nodes);
		if (owner.node() != null && BaseAction.checkWorkingTree(owner.node(), title, host)) {
			owner.journal.view.confirmModifyPushed(targets(nodes), () -> {
				try {
					RepositoryActions.runGit(title, dir, host, out -> done.run(), rebaseArgs(dir, nodes.get(0).getCommit(), todo));
				}
				catch (java.io.IOException e) {
					Dialogs.showError(title, "The rebase list can't be written.", e.getMessage(), false, host);
				}
			});
		}
	}

	/** The Interactive Rebase dialog: the rows' actions are set with the buttons and the rows moved; false if cancelled. */
	private static boolean editTodo(Shell parent, List<String> todo) {
		final Shell shell = new Shell(parent, SWT.DIALOG_TRIM | SWT.RESIZE | SWT.APPLICATION_MODAL);
		shell.setText("Interactive Rebase");
		shell.setLayout(new GridLayout(2, false));
		final Label label = new Label(shell, SWT.NONE);
		label.setText("The commits from the selected one up to HEAD, oldest first:");
		label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		final Table table = new Table(shell, SWT.BORDER | SWT.MULTI | SWT.FULL_SELECTION);
		table.setHeaderVisible(true);
		table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		for (String name : new String[] {"Action", "Commit", "Message"}) {
			new TableColumn(table, SWT.NONE).setText(name);
		}
		for (String line : todo) {
			final String[] parts = line.split(" ", 3);
			new TableItem(table, SWT.NONE).setText(new String[] {parts[0], parts[1].substring(0, 7), parts[2]});
			table.getItem(table.getItemCount() - 1).setData(parts[1]);
		}
		for (TableColumn column : table.getColumns()) {
			column.pack();
		}
		final Composite buttons = new Composite(shell, SWT.NONE);
		buttons.setLayout(new GridLayout());
		buttons.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));
		for (String action : new String[] {"pick", "squash", "fixup", "edit", "drop"}) {
			button(buttons, Character.toUpperCase(action.charAt(0)) + action.substring(1), () -> {
				for (TableItem item : table.getSelection()) {
					item.setText(0, action);
				}
			});
		}
		button(buttons, "Up", () -> move(table, -1));
		button(buttons, "Down", () -> move(table, 1));
		final boolean[] ok = new boolean[1];
		button(buttons, "Rebase", () -> {
			todo.clear();
			for (TableItem item : table.getItems()) {
				if (todo.stream().noneMatch(line -> !line.startsWith("drop")) && (item.getText(0).equals("squash") || item.getText(0).equals("fixup"))) {
					Dialogs.showWarning("Interactive Rebase", "The first commit kept can't be squashed or fixed up.", "There is no earlier commit to join it to.", false, shell);
					return;
				}
				todo.add(item.getText(0) + " " + item.getData() + " " + item.getText(2));
			}
			ok[0] = true;
			shell.close();
		});
		button(buttons, "Cancel", shell::close);
		final org.eclipse.swt.graphics.Point size = shell.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		shell.setSize(Math.max(700, size.x), Math.max(400, size.y));
		WarningDialog.runModal(shell);
		return ok[0];
	}

	private static void button(Composite parent, String text, Runnable runnable) {
		final Button button = new Button(parent, SWT.PUSH);
		button.setText(text);
		button.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		button.addListener(SWT.Selection, e -> runnable.run());
	}

	/** Moves the selected row one up (-1) or down (1). */
	private static void move(Table table, int by) {
		final int index = table.getSelectionIndex();
		if (table.getSelectionCount() != 1 || index + by < 0 || index + by >= table.getItemCount()) {
			return;
		}
		final TableItem item = table.getItem(index);
		final TableItem other = table.getItem(index + by);
		final String[] texts = {item.getText(0), item.getText(1), item.getText(2)};
		final Object data = item.getData();
		item.setText(new String[] {other.getText(0), other.getText(1), other.getText(2)});
		item.setData(other.getData());
		other.setText(texts);
		other.setData(data);
		table.setSelection(index + by);
	}

	/**
	 * Branch and Pick: a new branch is created at the start point asked for (the tracked branch
	 * by default), checked out, and the selected commits are picked onto it, oldest first.
	 */
	static void branchAndPick(@NotNull RewriteActions owner) {
		final String title = "Branch and Pick";
		final List<Commit> commits = owner.getSelectedCommitIds();
		final RepoNode node = owner.node();
		if (commits.isEmpty() || node == null) {
			Dialogs.showWarning(title, "Select the commits in the Journal (Window > Journal) first.", null, false, owner.getHost());
			return;
		}
		final String name = LogActions.prompt(title, "Name of the new branch:", "", false);
		final String start = name == null || name.trim().isEmpty() ? null
				: LogActions.prompt(title, "Create the branch at (branch, tag or commit):", node.getUpstreamBranch() != null ? node.getUpstreamBranch().getShortName() : commits.get(0).getName() + "^", false);
		if (start == null || start.trim().isEmpty() || !BaseAction.checkWorkingTree(node, title, owner.getHost())) {
			return;
		}
		final List<String> args = new ArrayList<>(List.of("cherry-pick"));
		for (Commit commit : commits) {
			args.add(commit.getName());
		}
		final File dir = node.getDirectory();
		RepositoryActions.runGit(title, dir, owner.getHost(), out -> RepositoryActions.runGit(title, dir, owner.getHost(), done -> owner.fireLater(), args.toArray(new String[0])),
				"checkout", "--quiet", "--no-track", "-b", name.trim(), start.trim());
	}

	private static java.util.Set<GitRepo> targets(List<CommitNode> nodes) {
		final java.util.Set<GitRepo> targets = new java.util.HashSet<>();
		for (CommitNode node : nodes) {
			targets.add(new GitRepo(node, false));
		}
		return targets;
	}

	/** The Journal's selected commits, oldest first, if min to max are selected, else null after a message. */
	@Nullable
	private static List<CommitNode> selectedNodes(RewriteActions owner, String title, int min, int max) {
		final List<CommitNode> nodes = new ArrayList<>();
		if (owner.journal != null) {
			for (Object node : owner.journal.view.getSelectedCommits()) {
				nodes.add(0, (CommitNode) node);
			}
		}
		if (nodes.size() < min || nodes.size() > max) {
			Dialogs.showWarning(title, max > 1 ? "Select the commits in the Journal (Window > Journal) first." : "Select the commit in the Journal (Window > Journal) first.", null, false, owner.getHost());
			return null;
		}
		for (CommitNode node : nodes) {
			if (node.getReadOnlyReason() != null) {
				Dialogs.showWarning(title, "At least one selected commit can't be modified.", node.getReadOnlyReason(), false, owner.getHost());
				return null;
			}
		}
		return nodes;
	}

	interface Rewrite {
		void run(CherryPicker picker, List<Commit> chain, List<Commit> roots) throws OperationException;
	}

	/** Rewrites the current branch from the oldest of the nodes up with CherryPicker, after asking about pushed commits. */
	/** The repository of the commits the Journal shows, which the main window may have left for another one since. */
	private static File dirOf(List<CommitNode> nodes) {
		return nodes.get(0).getRepositoryContext().getBranchEntry().getDirectory();
	}

	private static void rewrite(RewriteActions owner, String title, List<CommitNode> nodes, Rewrite rewrite) {
		final File dir = dirOf(nodes);
		final List<Commit> roots = new ArrayList<>();
		for (CommitNode node : nodes) {
			roots.add(node.getCommit());
		}
		owner.journal.view.confirmModifyPushed(targets(nodes), () -> owner.getCommandRunner().submit((operations, progress, cancel, context) -> {
			progress.setMessage(title);
			final GraphRequest request = ((RepositorySessionFactory) operations).open(() -> dir);
			try {
				RewriteOperation.rewrite(request, CommandOutputListener.DEFAULT, roots, (picker, chain) -> {
					rewrite.run(picker, chain, roots);
					return null;
				});
			}
			finally {
				request.close();
				RepositoryRefresh.schedule(dir, RefreshScope.DEFAULT);
				RepositoryRefresh.flush();
				owner.fireLater();
			}
			return null;
		}));
	}

	@Override
	public void register(JournalView view) {
	}

	@Override
	public synchronized void clear() {
		graphs.clear();
		modificationCount++;
	}

	@Override
	public void invalidate() {
		clear();
	}

	/** The current branch (start) against its tracked branch (left) and the auxiliary branch chosen for it. */
	@Override
	public synchronized CommitGraph getTrackingGraph(RepoNode repo) {
		return graphs.computeIfAbsent(repo.getDirectory(), dir -> {
			final GraphRequest request = owner.operations.open(repo);
			try {
				final Branch current = request.getRepository().getCurrentBranch();
				if (current == null) {
					// Detached HEAD (e.g. during a rebase): no branch to show.
					return null;
				}
				final Branch aux = rootSettings.computeIfAbsent(dir, d -> new RootSettings()).getBranchSet().getAuxiliaryBranch(current);
				// The title shows the tracking state (ahead/behind) of the current branch.
				final String title = "Journal - " + BranchActions.describe(current, TrackingStatus.forCurrentBranch(request, CancelCheck.NONE), false, request.getRepository());
				shell.getDisplay().asyncExec(() -> {
					if (!shell.isDisposed()) {
						shell.setText(title);
					}
				});
				return CommitGraph.build(current, repo.getUpstreamBranch(), aux, (ref, relations) -> aux, false, JournalView.MAX_COMMON_COMMITS, request, CancelCheck.NONE);
			}
			catch (OperationException e) {
				LoggerFactory.get("norterex.journal").warn("no tracking graph for " + dir + ": " + e.getMessage());
				return null;
			}
			finally {
				request.close();
			}
		});
	}

	@Override
	public synchronized long getModificationCount() {
		return modificationCount;
	}

	@Override
	public void addListener(@NotNull Activatable listener) {
		listeners.add(listener);
	}
}
