package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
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
		final Map<String, Boolean> preferences = new HashMap<>();
		final DetailOptions.DateSettings dates = java.text.DateFormat::getDateTimeInstance;
		options = RewriteActions.stub(DetailOptions.class, (name, args) -> name.equals("getFormatter") ? new DateTextRenderer()
				: name.equals("getDateFormats") ? new DateFormatSet(java.text.DateFormat.getDateInstance(java.text.DateFormat.SHORT), java.text.DateFormat.getDateTimeInstance())
				: name.equals("getDateSettings") || name.equals("getFormatting") ? dates : null);
		final Handler handler = RewriteActions.stub(Handler.class, (name, args) -> null);
		view = new JournalView(this, options, owner.getCommandRunner(), () -> false, handler,
				RewriteActions.stub(ContentSource2.class, (name, args) -> name.equals("loadContent") || name.equals("create") ? rootSettings.computeIfAbsent(((ContentKey) args[0]).getDirectory(), d -> new RootSettings()) : null),
				RewriteActions.stub(DependencyRegistry.class, (name, args) -> null),
				RewriteActions.stub(Preferences.class, (name, args) -> {
					if (name.equals("setBoolean") || name.equals("putBoolean")) {
						preferences.put((String) args[0], (Boolean) args[1]);
					}
					return name.equals("getBoolean") ? preferences.getOrDefault((String) args[0], (Boolean) args[1]) : null;
				}), host);
		// The tab builds its table (and the view's graph) first, then the options toolbar above it.
		final JournalTab tab = (JournalTab) view.createJournalTab("Journal", new com.miratra.q.gui.ViewState(), new com.miratra.q.gui.TabIcon(null));
		final Control table = tab.buildControl(shell);
		table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		tab.createControl(shell).moveAbove(table);
		view.setSelectionModel(owner.entries);
		// The message panels of the commit actions, for the repository selected when the Journal opened.
		panels = new SvnTaskFactory(CommitContextImpl.create(new LocalChangeActions.Services(host), new LocalChangeActions.State(owner.node()), new CommitHistory(), null));
		final com.miratra.common.gui.WindowSettings window = RewriteActions.stub(com.miratra.common.gui.WindowSettings.class, (name, args) -> name.equals("getShell") ? shell : null);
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
		item(menu, "Refresh\tF5", SWT.F5, this::refresh);
		view.addItem(owner.action("Edit Commit Message", () -> editMessage(owner)));
		view.addItem(editAuthor);
		view.addItem(owner.action("Squash Commits", () -> squash(owner)));
		view.addItem(owner.registered.get(ActionIds.CHERRY_PICK));
		view.addItem(owner.registered.get(ActionIds.REVERT));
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

	/** Reads the graph again and shows it. */
	void refresh() {
		clear();
		view.refresh(null, true);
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
		final List<CommitNode> nodes = selectedNodes(owner, "Squash Commits", 2);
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
		final List<CommitNode> nodes = selectedNodes(owner, "Edit Commit Message", 1);
		if (nodes != null) {
			owner.journal.editMessage.execute(new CommitNodeItem(nodes.get(0)));
		}
	}

	/** Edit Author: the first-commit EditAuthorAction on the selected commit. */
	static void editAuthor(@NotNull RewriteActions owner) {
		if (selectedNodes(owner, "Edit Author", 1) != null) {
			owner.journal.editAuthor.invoke();
		}
	}

	/** The Journal's selected commits, oldest first, if at least min are selected, else null after a message. */
	@Nullable
	private static List<CommitNode> selectedNodes(RewriteActions owner, String title, int min) {
		final List<CommitNode> nodes = new ArrayList<>();
		if (owner.journal != null) {
			for (Object node : owner.journal.view.getSelectedCommits()) {
				nodes.add(0, (CommitNode) node);
			}
		}
		if (nodes.size() < min || min == 1 && nodes.size() > 1) {
			Dialogs.showWarning(title, min > 1 ? "Select the commits in the Journal (Window > Journal) first." : "Select the commit in the Journal (Window > Journal) first.", null, false, owner.getHost());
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
		void run(CherryPicker picker, List<Commit> chain, List<Commit> roots) throws GitException2;
	}

	/** Rewrites the current branch from the oldest of the nodes up with CherryPicker, after asking about pushed commits. */
	private static void rewrite(RewriteActions owner, String title, List<CommitNode> nodes, Rewrite rewrite) {
		final File dir = owner.getHost().getSelectedRepository();
		final List<Commit> roots = new ArrayList<>();
		final java.util.Set<GitRepo> targets = new java.util.HashSet<>();
		for (CommitNode node : nodes) {
			roots.add(node.getCommit());
			targets.add(new GitRepo(node, false));
		}
		owner.journal.view.confirmModifyPushed(targets, () -> owner.getCommandRunner().submit((operations, progress, cancel, context) -> {
			progress.setMessage(title);
			final GraphRequest request = ((OperationFactory2) operations).open(() -> dir);
			final CherryPicker picker = new CherryPicker(request, Listener2.DEFAULT);
			try {
				final List<Commit> chain = picker.start(roots);
				rewrite.run(picker, chain, roots);
				picker.finish();
			}
			catch (GitException2 | RuntimeException e) {
				picker.rollback();
				throw e;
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
				return CommitGraph.build(current, repo.getUpstreamBranch(), aux, (ref, relations) -> aux, false, JournalView.MAX_COMMON_COMMITS, request, CancelCheck.NONE);
			}
			catch (GitException2 e) {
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
