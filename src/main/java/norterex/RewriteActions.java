package norterex;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The history rewriting actions of the main window (Branch > Cherry-Pick, Revert, Rebase, Local >
 * Squash Commits, Edit Commit Message) and Window > Journal. Commit-based actions take the commits
 * selected in the Journal window, or ask for a revision.
 */
public final class RewriteActions implements ActionContext {
	final RepositoryWindowActions.Host host;
	final WindowSelection selection;
	final RepositorySessionFactory operations;
	/** The repositories the nodes refer to; RepoNode holds its repository weakly. */
	private final Map<File, GitRepository> repositories = new HashMap<>();
	final CurrentEntryProvider entries;
	final ViewSettings settings = new ViewSettings();
	@Nullable
	JournalWindow journal;
	/** The registered actions, which the Journal window's menus offer as well. */
	final Map<ActionId, ActionBase> registered = new HashMap<>();
	/** The main window's actions, which the Journal's reorder menu offers. */
	ActionLookup lookup;

	<H extends RepositoryWindowActions.Host & WindowSelection> RewriteActions(@NotNull H host, @NotNull RepositorySessionFactory operations) {
		this.host = host;
		this.selection = host;
		this.operations = operations;
		this.entries = new WindowEntries(host, dir -> node());
	}

	public static <H extends RepositoryWindowActions.Host & WindowSelection> void register(@NotNull ActionRegistry actions, @NotNull H host) {
		final RewriteActions owner = new RewriteActions(host, LocalChangeActions.operations());
		owner.lookup = actions;
		owner.add(actions, owner.rebase(RebaseText.getRebaseHeadToName(), true), ActionIds.REBASE_HEAD_TO);
		owner.add(actions, owner.rebase(RebaseText.getRebaseToHeadName(), false), ActionIds.REBASE_TO_HEAD);
		final RebaseListener listener = new RebaseListener() {
		};
		owner.add(actions, RebasePrompt.createContinuePrompt(owner.entries, listener, owner), ActionIds.REBASE_CONTINUE);
		owner.add(actions, RebasePrompt.createSkipPrompt(owner.entries, listener, owner), ActionIds.REBASE_SKIP);
		owner.add(actions, RebasePrompt.createAbortPrompt(owner.entries, listener, owner), ActionIds.REBASE_ABORT);
		// Their texts, for menus that take the text from the action (the Journal's reorder menu).
		owner.registered.get(ActionIds.REBASE_CONTINUE).setText(RebaseText.getContinueName());
		owner.registered.get(ActionIds.REBASE_SKIP).setText(RebaseText.getSkipName());
		owner.registered.get(ActionIds.REBASE_ABORT).setText(RebaseText.getAbortName());
		owner.add(actions, new CherryPickAction(owner.entries, repo -> owner::getSelectedCommitIds, null, directory -> false, owner, owner.host::getShell, owner.settings), ActionIds.CHERRY_PICK);
		owner.registered.get(ActionIds.CHERRY_PICK).setText(CherryPickText.getLabel());
		owner.add(actions, ActionBase.of(RevertText.getLabel(), () -> host.getSelectedRepository() != null && RepositoryWindowActions.kindOf(host.getSelectedRepository()) == VcsType.GIT, owner::revert), ActionIds.REVERT);
		owner.add(actions, owner.action("Squash Commits", () -> JournalWindow.squash(owner)), ActionIds.SQUASH_COMMITS);
		owner.add(actions, owner.action("Edit Commit Message", () -> JournalWindow.editMessage(owner)), ActionIds.EDIT_COMMIT_MESSAGE);
		owner.add(actions, owner.action("Journal", () -> JournalWindow.show(owner)), ActionIds.SHOW_JOURNAL_VIEW);
		owner.add(actions, owner.action("Split Commit", () -> JournalWindow.split(owner)), ActionIds.SPLIT_COMMIT);
		owner.add(actions, owner.action("Modify Commit", () -> JournalWindow.modify(owner)), ActionIds.MODIFY_COMMIT);
		owner.add(actions, owner.action("Drop Commits", () -> JournalWindow.drop(owner)), ActionIds.DROP_COMMITS);
		owner.add(actions, owner.action("Interactive Rebase...", () -> JournalWindow.interactiveRebase(owner)), ActionIds.INTERACTIVE_REBASE);
		// The Journal follows every refresh of its repository, e.g. after a cherry-pick or commit.
		RepositoryRefresh.addListener((root, scopes) -> Display.getDefault().asyncExec(() -> {
			if (owner.journal != null && root.equals(host.getSelectedRepository())) {
				owner.journal.refresh();
			}
		}));
	}

	/** The Log window's Cherry-Pick, Revert and Rebase items, on the commits and the ref selected there. */
	static <H extends RepositoryWindowActions.Host & WindowSelection> void registerLog(@NotNull ActionRegistry actions, @NotNull H host, @NotNull LogView view) {
		final RewriteActions owner = new RewriteActions(host, LocalChangeActions.operations());
		// The Log's selected rows; without a monitor a merge commit asks for the parent to pick against. Append SHA is kept in the program's settings.
		final ActionBase cherryPick = new ListedSelectionAction(view.selection2, null, owner, AppServices.settings().getSettings(), null, directory -> false);
		// Its text, for the commit context menu, which takes the text from the action.
		cherryPick.setText(CherryPickText.getLabel());
		actions.register(cherryPick, LogActionIds.CHERRY_PICK);
		actions.register(owner.action(RevertText.getLabel(), owner::revert), LogActionIds.REVERT);
		actions.register(owner.rebase(RebaseText.getRebaseHeadToName(), true), LogActionIds.REBASE_HEAD_TO);
		actions.register(owner.rebase(RebaseText.getRebaseToHeadName(), false), LogActionIds.REBASE_TO_HEAD);
	}

	private void add(ActionRegistry actions, ActionBase action, ActionId id) {
		registered.put(id, action);
		actions.register(action, id);
	}

	/** Runs the registered action if it is enabled. */
	void perform(ActionId id) {
		if (registered.get(id).isActionEnabled()) {
			registered.get(id).invoke();
		}
	}

	/** The configured git, shared with the other actions of the main window. */
	static GitExecutor createExecutor() {
		return LocalChangeActions.executor();
	}

	/** The node of the repository selected in the main window, read afresh; null if none is a Git repository. */
	@Nullable
	synchronized RepoNode node() {
		final File dir = host.getSelectedRepository();
		if (dir == null || RepositoryWindowActions.kindOf(dir) != VcsType.GIT) {
			return null;
		}
		final GraphRequest request = operations.open(() -> dir);
		try {
			final GitRepository repository = repositories.computeIfAbsent(dir, d -> GitRepository.create(d, LocalChangeActions.REPOSITORIES, request.getEnvironment(), LocalChangeActions.problemSink()));
			return RepoNode.createRepoNode(dir, RepoPath.ROOT, repository, request.getRepository(), request.getConfigLookup());
		}
		finally {
			request.close();
		}
	}

	/** Tells the actions that the selected repository or its state changed. */
	void fireSelectionChanged() {
		entries.refresh();
	}

	/** The commits selected in the Journal window (else in the window, e.g. the Log), oldest first. */
	@NotNull
	List<Commit> getSelectedCommitIds() {
		return journal != null ? journal.getSelectedCommitIds() : selection.getSelectedCommits();
	}

	@NotNull
	RepositoryWindowActions.Host getHost() {
		return host;
	}

	ActionBase action(String text, Runnable runnable) {
		return ActionBase.of(text, () -> host.getSelectedRepository() != null, runnable);
	}

	/**
	 * Rebase HEAD to: the current branch is rebased onto the revision asked for. Rebase to HEAD:
	 * the branch asked for is rebased onto HEAD and checked out.
	 */
	private ActionBase rebase(String title, boolean headTo) {
		return new ActionBase(title) {
			@Override
			protected boolean isApplicable() {
				final RepoNode node = node();
				return node != null && node.getState() == RepoState.NONE;
			}

			@Override
			protected void perform() {
				final RepoNode node = node();
				final String revision = LogActions.prompt(title, headTo ? "Rebase HEAD onto (branch, tag or commit):" : "Branch to rebase onto HEAD:", selection.getSelectedRef() != null ? Repository.shortenRefName(selection.getSelectedRef()) : "", false);
				if (node == null || revision == null || revision.trim().isEmpty() || !BaseAction.checkWorkingTree(node, title, host)) {
					return;
				}
				final File dir = node.getDirectory();
				final StringBuilder messages = new StringBuilder();
				final CommandOutputListener listener = new CommandOutputListener() {
					public void logCommand(File workingDirectory, @NotNull List fragments) {
					}

					public void logMessage(@NotNull String line) {
						messages.append(line).append('\n');
					}
				};
				getCommandRunner().execute(new AbortableCommand() {
					public Set getCommands() {
						return Collections.singleton(dir);
					}

					public EdtAction execute(Object target, @NotNull OutputSink sink, @NotNull CommandListener commandListener, @NotNull Progress progress, @NotNull CancelCheck cancel) throws OperationException {
						final GraphRequest request = ((RepositorySessionFactory) target).open(() -> dir);
						try {
							final CommitRef ref = toRef(request.getRepository().getJGitRepository(), revision.trim());
							if (headTo) {
								Rebaser.rebase(request.getRepository().getCurrentBranch(), (Commit) null, ref, false, listener, request, progress, cancel);
							}
							else {
								Rebaser.rebase(ref, (Commit) null, Branch.HEAD, false, listener, request, progress, cancel);
							}
						}
						finally {
							request.close();
							RepositoryRefresh.schedule(dir, RefreshScope.DEFAULT);
							RepositoryRefresh.flush();
							fireLater();
						}
						return context -> Dialogs.showMessage(title, "The rebase has finished.", messages.toString().trim(), false, context);
					}
				}, new TaskTitle(RebaseText.getName()));
			}
		};
	}

	/** The branch of that name (local, then remote-tracking), else the commit it resolves to. */
	@NotNull
	static CommitRef toRef(@NotNull Repository git, @NotNull String revision) throws OperationException {
		try {
			final Ref ref = git.exactRef(Constants.R_HEADS + revision) != null ? git.exactRef(Constants.R_HEADS + revision) : git.exactRef(Constants.R_REMOTES + revision);
			if (ref != null || Constants.HEAD.equals(revision)) {
				return Branch.of(ref != null ? ref.getName() : Constants.HEAD);
			}
			final org.eclipse.jgit.lib.ObjectId id = git.resolve(revision + "^{commit}");
			if (id == null) {
				throw new OperationException("'" + revision + "' does not name a commit.");
			}
			return new CommitIdRef(ObjectIds.toCommit(id));
		}
		catch (IOException e) {
			throw new OperationException(e);
		}
	}

	/** Branch > Revert: the commits selected in the Journal, or the revision asked for, are reverted with a new commit. */
	private void revert() {
		final RepoNode node = node();
		if (node == null || !BaseAction.checkWorkingTree(node, RevertText.getName(), host)) {
			return;
		}
		final List<String> args = new ArrayList<>(List.of("revert", "--no-edit"));
		final List<Commit> selected = getSelectedCommitIds();
		if (selected.isEmpty()) {
			final String revision = LogActions.prompt(RevertText.getName(), "Commit to revert:", "HEAD", false);
			if (revision == null || revision.trim().isEmpty()) {
				return;
			}
			args.add(revision.trim());
		}
		else {
			for (int i = selected.size() - 1; i >= 0; i--) {
				args.add(selected.get(i).getName());
			}
			if (!Dialogs.confirm(RevertText.getName(), "Do you want to revert the " + selected.size() + " selected commit(s)?", "Each commit is reverted by a new commit on top of HEAD.", RevertText.getName(), false, host)) {
				return;
			}
		}
		final Integer parent = mergeParent(node.getDirectory(), args.subList(2, args.size()));
		if (parent == null) {
			return;
		}
		if (parent > 0) {
			args.addAll(2, List.of("-m", parent.toString()));
		}
		RepositoryActions.runGit(RevertText.getName(), node.getDirectory(), host, output -> {
			fireSelectionChanged();
			if (journal != null) {
				journal.refresh();
			}
		}, args.toArray(new String[0]));
	}

	/** For the first merge commit among the revisions, the parent the user chooses to revert against (git revert -m); 0 if none is a merge, null if cancelled. */
	@Nullable
	private Integer mergeParent(@NotNull File dir, @NotNull List<String> revisions) {
		final GraphRequest request = operations.open(() -> dir);
		try {
			final JGitRepository repo = request.getRepository();
			for (String revision : revisions) {
				final Commit commit = ObjectIds.toCommit(repo.getJGitRepository().resolve(revision + "^{commit}"));
				final List<Commit> parents = commit != null ? repo.getCommitListing(commit).getParents() : List.of();
				if (parents.size() >= 2) {
					final List<CommitListing> listings = new ArrayList<>();
					for (Commit parent : parents) {
						listings.add(repo.getCommitListing(parent));
					}
					final MultiCherryPickDialog dialog = MultiCherryPickDialog.create(RevertText.getName(), RevertText.selectMergeParentMessage(), MultiCherryPickDialog.nodes(listings), null, host);
					final boolean[] confirmed = new boolean[1];
					dialog.onConfirm(new AbstractCallback() {
						@Override
						protected void runOnce() {
							confirmed[0] = true;
						}
					});
					return confirmed[0] ? dialog.getParentNumber() : null;
				}
			}
			return 0;
		}
		catch (IOException e) {
			// git names the revision it cannot resolve.
			return 0;
		}
		finally {
			request.close();
		}
	}

	void fireLater() {
		Display.getDefault().asyncExec(() -> {
			fireSelectionChanged();
			if (journal != null) {
				journal.refresh();
			}
		});
	}

	@Override
	public Shell getShell() {
		return host.getShell();
	}

	@NotNull
	@Override
	public Display getDisplay() {
		return host.getShell().getDisplay();
	}

	@NotNull
	@Override
	public EdtContext getEdtContext() {
		return host;
	}

	@NotNull
	@Override
	public CommandRunner getCommandRunner() {
		return new CommandRunner(host, operations);
	}
}
