package norterex;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import com.miratra.q.gui.ClipboardUtil;
import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.lib.BranchConfig;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.transport.RemoteConfig;
import org.eclipse.jgit.util.FS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The main window's Branch menu (check out, merge, branches and tags, Git-Flow) and Window >
 * Branches, on the repository selected in the window. Commands run with the git executable
 * through the window's CommandRunner; the Branches view's selection is the ref the dialogs offer
 * first.
 */
public final class BranchActions {
	private final RepositoryWindowActions.Host host;
	private final WindowSelection selection;
	private BranchesView view;
	private final ActionBase addTag;
	private final java.util.function.Supplier<File> roots;

	<H extends RepositoryWindowActions.Host & WindowSelection> BranchActions(H host) {
		this.host = host;
		this.selection = host;
		this.addTag = new TagActions(host, host).createAddTag();
		this.roots = host::getSelectedRepository;
	}

	/** The actions of the Branches window: on its repository and its selected ref, whatever the main window selects. */
	private BranchActions(RepositoryWindowActions.Host host, BranchesView view) {
		this.host = host;
		this.selection = view;
		this.addTag = new TagActions(view, host).createAddTag();
		this.roots = view::getRoot;
	}

	public static <H extends RepositoryWindowActions.Host & WindowSelection> void register(@NotNull ActionRegistry actions, @NotNull H host) {
		final BranchActions owner = new BranchActions(host);
		owner.add(actions, ActionIds.CHECKOUT, CheckoutText.getName(), owner::checkOut);
		owner.add(actions, ActionIds.MERGE, MergeText.getName(), owner::merge);
		owner.add(actions, ActionIds.ADD_BRANCH, Labels.getAddBranchName(), owner::addBranch);
		owner.add(actions, ActionIds.ADD_TAG, owner.addTag.getText(), owner.addTag::invoke);
		owner.add(actions, ActionIds.RENAME_BRANCH, "Rename Branch", owner::renameBranch);
		owner.add(actions, ActionIds.DELETE_BRANCH, "Delete Branch", owner::deleteBranch);
		owner.add(actions, ActionIds.DELETE_TAG, "Delete Tag", owner::deleteTag);
		owner.add(actions, ActionIds.CHECKOUT_REVISION, "Check Out Revision", owner::checkOutRevision);
		owner.add(actions, ActionIds.DETACH_HEAD, "Detach HEAD", owner::detachHead);
		owner.add(actions, ActionIds.TRACK_REMOTE_BRANCH, "Track Remote Branch", owner::trackRemoteBranch);
		owner.add(actions, ActionIds.SET_TRACKED_BRANCH, "Set Tracked Branch", owner::trackRemoteBranch);
		owner.add(actions, ActionIds.GIT_FLOW, "Git-Flow", owner::gitFlow);
		owner.add(actions, ActionIds.GIT_FLOW_START_FEATURE, "Start Feature", () -> owner.flowStart(Flow.FEATURE));
		owner.add(actions, ActionIds.GIT_FLOW_START_HOTFIX, "Start Hotfix", () -> owner.flowStart(Flow.HOTFIX));
		owner.add(actions, ActionIds.GIT_FLOW_START_RELEASE, "Start Release", () -> owner.flowStart(Flow.RELEASE));
		owner.add(actions, ActionIds.GIT_FLOW_START_SUPPORT, "Start Support Branch", () -> owner.flowStart(Flow.SUPPORT));
		owner.add(actions, ActionIds.GIT_FLOW_FINISH_FEATURE, "Finish Feature", () -> owner.flowFinish(Flow.FEATURE));
		owner.add(actions, ActionIds.GIT_FLOW_FINISH_HOTFIX, "Finish Hotfix", () -> owner.flowFinish(Flow.HOTFIX));
		owner.add(actions, ActionIds.GIT_FLOW_FINISH_RELEASE, "Finish Release", () -> owner.flowFinish(Flow.RELEASE));
		owner.add(actions, ActionIds.GIT_FLOW_INTEGRATE_DEVELOP, "Integrate Develop", owner::integrateDevelop);
		owner.add(actions, ActionIds.GIT_FLOW_CONFIGURE, "Configure Git-Flow", () -> owner.configureFlow(null));
		owner.add(actions, ActionIds.SHOW_BRANCHES_VIEW, "Branches", owner::showBranchesView);
	}

	/**
	 * The Log window's Branch menu on the ref or commit selected there (WindowSelection.getSelectedRef):
	 * the items of the Branches window's context menu (refAction); a commit without a branch is
	 * checked out detached.
	 */
	static <H extends RepositoryWindowActions.Host & WindowSelection> void registerLog(@NotNull ActionRegistry actions, @NotNull H host) {
		final BranchActions owner = new BranchActions(host);
		final ActionId[][] ids = { { LogActionIds.CHECK_OUT, ActionIds.CHECK_OUT }, { LogActionIds.ADD_BRANCH, ActionIds.ADD_BRANCH }, { LogActionIds.ADD_TAG, ActionIds.ADD_TAG },
				{ LogActionIds.MERGE, ActionIds.MERGE }, { LogActionIds.RENAME, ActionIds.RENAME_REF }, { LogActionIds.DELETE, ActionIds.DELETE_REF } };
		for (ActionId[] id : ids) {
			final java.util.function.Supplier<ActionBase> action = () -> {
				final String ref = host.getSelectedRef();
				final boolean branch = ref != null && (ref.startsWith(Constants.R_HEADS) || ref.startsWith(Constants.R_REMOTES));
				return owner.refAction(id[1] == ActionIds.CHECK_OUT && ref != null && !branch ? ActionIds.CHECK_OUT_DETACHED : id[1], ref);
			};
			actions.register(ActionBase.of(owner.refAction(id[1], null).getText(), () -> action.get().isActionEnabled(), () -> action.get().invoke()), id[0]);
		}
	}

	/** An action that needs a selected Git repository. */
	private void add(ActionRegistry actions, ActionId id, String title, Runnable runnable) {
		actions.register(new ActionBase(title) {
			@Override
			protected boolean isApplicable() {
				final File root = host.getSelectedRepository();
				return root != null && RepositoryWindowActions.kindOf(root) == VcsType.GIT;
			}

			@Override
			protected void perform() {
				if (isApplicable()) {
					runnable.run();
				} else {
					Dialogs.showWarning(title, "Please select a Git repository first.", null, false, host.getShell());
				}
			}
		}, id);
	}

	private File root() {
		return roots.get();
	}

	// ---- the window as the first-commit actions take it ----

	/** Sessions on repositories, run with the git executable; a command's session refreshes its repository when closed. */
	static RepositorySessionFactory operations(@NotNull File root, boolean refresh) {
		return RemoteActions.operations(root, refresh);
	}

	ActionContext context(@NotNull File root) {
		return RemoteActions.context(host, operations(root, true));
	}

	/** CheckOutAction's view of the window: only the repository key is read. */
	static LogViewHost viewHost(@NotNull ContentKey key) {
		final BackgroundServices.Commands commands = new BackgroundServices.Commands(com.miratra.common.gui.Dispatch.getInstance().getEdtContext());
		return new LogViewHost() {
			public Object getNode() {
				return key;
			}

			public @NotNull CommandMarker getCommandMarker() {
				return commands;
			}

			public @NotNull CommandRegistry getCommandRegistry() {
				return commands;
			}

			public @NotNull ContentKey getContentKey() {
				return key;
			}
		};
	}

	private interface Steps {
		void run(GraphRequest request, GitStep git) throws OperationException;
	}

	interface GitStep {
		String run(String command, String... args) throws OperationException;
	}

	/** Runs the steps as one command on the repository; the first failing git call stops them and is shown. */
	private void runSteps(String title, Steps steps) {
		runSteps(title, steps, null);
	}

	/** As runSteps; then runs on the display thread once the steps succeeded. */
	private void runSteps(String title, Steps steps, @Nullable Runnable then) {
		final File root = root();
		final ContentKey key = () -> root;
		context(root).getCommandRunner().execute(new ContentTaskBase(key) {
			@Override
			protected EdtAction createTask(@NotNull ExecContext context, @NotNull GraphRequest request, @NotNull OutputSink sink, @NotNull CommandListener listener, @NotNull Progress progress, @NotNull CancelCheck cancel) throws OperationException {
				progress.setMessage(title);
				steps.run(request, (command, args) -> CheckOutRunner.git(request, key, sink, true, command, args));
				return then != null ? edt -> then.run() : null;
			}
		}, new TaskTitle(title));
	}

	// ---- reading refs ----

	/** The full names of the refs under the prefixes (remote HEADs left out), each group sorted. */
	static List<String> refs(@NotNull File root, String... prefixes) {
		final List<String> names = new ArrayList<>();
		try (Git git = Git.open(root)) {
			for (String prefix : prefixes) {
				final List<String> group = new ArrayList<>();
				for (Ref ref : git.getRepository().getRefDatabase().getRefsByPrefix(prefix)) {
					if (!Branch.of(ref.getName()).isHidden()) {
						group.add(ref.getName());
					}
				}
				Collections.sort(group);
				names.addAll(group);
			}
		} catch (IOException ex) {
			LoggerFactory.getLogger("norterex.branches").warn("could not read the refs of " + root + ": " + ex.getMessage());
		}
		return names;
	}

	/** The checked-out branch's full name, or null when HEAD is detached. */
	static @Nullable String currentBranch(@NotNull File root) {
		try (Git git = Git.open(root)) {
			final String name = git.getRepository().getFullBranch();
			return name != null && name.startsWith(Constants.R_HEADS) ? name : null;
		} catch (IOException ex) {
			return null;
		}
	}

	/** The remote branch the local branch is configured to track, if it exists. */
	static @Nullable Branch upstreamOf(@NotNull File root, @NotNull Branch branch) {
		try (Git git = Git.open(root)) {
			final BranchConfig config = new BranchConfig(git.getRepository().getConfig(), branch.getName());
			// An SVN clone's branch tracks the fetched revisions in the repository itself (remote ".").
			final String tracked = config.isRemoteLocal() && String.valueOf(config.getMerge()).startsWith(Constants.R_REMOTES) ? config.getMerge() : config.getRemoteTrackingBranch();
			return tracked != null && git.getRepository().exactRef(tracked) != null ? Branch.of(tracked) : null;
		} catch (IOException ex) {
			return null;
		}
	}

	/** Whether a Git remote's fetch refspec gives the remote branch, as git branch --track needs; an SVN clone's refs have none. */
	static boolean fetchedByRemote(@NotNull File root, @NotNull Branch branch) {
		try (Git git = Git.open(root)) {
			return RemoteConfig.getAllRemoteConfigs(git.getRepository().getConfig()).stream().anyMatch(remote -> remote.getFetchRefSpecs().stream().anyMatch(spec -> spec.matchDestination(branch.getFullName())));
		} catch (IOException | java.net.URISyntaxException ex) {
			return false;
		}
	}

	/** The git-flow setup of the repository, or null if git-flow is not configured. */
	static @Nullable BranchRelations relations(@NotNull File root) {
		final JGitRepository repository = (JGitRepository) LocalChangeActions.REPOSITORIES.open(root);
		try {
			return BranchRelations.load(repository, repository.getConfig());
		} finally {
			repository.close();
		}
	}

	/** The prefix git-flow puts before the name of a finished release or hotfix to make its tag. */
	static String versionTagPrefix(@NotNull File root) {
		try (Git git = Git.open(root)) {
			final String prefix = git.getRepository().getConfig().getString("gitflow", "prefix", "versiontag");
			return prefix != null ? prefix : "";
		} catch (IOException ex) {
			return "";
		}
	}

	/** The ref selected in the Branches view, else the given one. */
	private String preselected(@Nullable String fallback) {
		final String selected = view != null ? (view.root.equals(root()) ? view.getSelectedRef() : null) : selection.getSelectedRef();
		return selected != null ? selected : fallback;
	}

	/** Asks for one of the refs; null if cancelled. */
	private @Nullable Branch chooseRef(String title, String message, List<String> refs, @Nullable String initial) {
		if (refs.isEmpty()) {
			Dialogs.showMessage(title, "There is nothing to choose from.", null, false, host.getShell());
			return null;
		}
		final Form form = new Form(host, title, message, false, new String[] { "Ref:" }, new String[] { initial != null && refs.contains(initial) ? initial : refs.get(0) }, refs, 0);
		if (form.open() != BaseDialog.OK) {
			return null;
		}
		for (String ref : refs) {
			if (Repository.shortenRefName(ref).equals(form.values[0])) {
				return Branch.of(ref);
			}
		}
		return null;
	}

	// ---- Branch menu ----

	/**
	 * Checks out the chosen branch. A local branch tracking an existing remote branch is offered a
	 * fast-forward when behind and warned about when diverged (CheckOutAction.checkOut); a remote
	 * branch is checked out as its local branch, which is made (tracking it when a Git remote fetches it) when missing.
	 */
	void checkOut() {
		final File root = root();
		final String current = currentBranch(root);
		final List<String> refs = refs(root, Constants.R_HEADS, Constants.R_REMOTES);
		refs.remove(current);
		final Branch branch = chooseRef(CheckoutText.getName(), "Select the branch to check out.", refs, preselected(null));
		if (branch == null) {
			return;
		}
		final ContentKey key = () -> root;
		final ActionContext context = context(root);
		final CheckOutAction action = new CheckOutAction(context, viewHost(key), false, false);
		if (!branch.isRemote()) {
			action.checkOut(branch, upstreamOf(root, branch));
			return;
		}
		final Branch local = Branch.of(Constants.R_HEADS + branch.getBranchName());
		if (refs(root, Constants.R_HEADS).contains(local.getFullName()) || local.getFullName().equals(current)) {
			action.checkOut(local, branch);
			return;
		}
		try {
			context.getCommandRunner().execute(new AddBranchCommand(key, local.getName(), branch, true, fetchedByRemote(root, branch), true, RepositoryConfig.open(root, FS.DETECTED), host), new TaskTitle(CheckoutText.getName()));
		} catch (OperationException ex) {
			ErrorDialogs.showErrorAsync(ex, false, host);
		}
	}

	/** Checks out a revision (commit id, tag or branch) as detached HEAD. */
	void checkOutRevision() {
		final File root = root();
		final List<String> refs = refs(root, Constants.R_TAGS, Constants.R_HEADS, Constants.R_REMOTES);
		final Form form = new Form(host, "Check Out Revision", "Enter the commit id or choose a ref; HEAD will be detached there.", true, new String[] { "Revision:" }, new String[] { preselected("") }, refs, 0);
		if (form.open() != BaseDialog.OK || form.values[0].isEmpty()) {
			return;
		}
		final String id = resolve(root, form.values[0]);
		if (id == null) {
			Dialogs.showError("Check Out Revision", "'" + form.values[0] + "' is no commit of this repository.", null, false, host.getShell());
			return;
		}
		final ContentKey key = () -> root;
		CheckOutAction.runCheckOut(new CheckOutAction(context(root), viewHost(key), false, false), Branch.of(id), null, key);
	}

	/** The commit id the revision names, or null. */
	static @Nullable String resolve(@NotNull File root, @NotNull String revision) {
		try (Git git = Git.open(root)) {
			final org.eclipse.jgit.lib.ObjectId id = git.getRepository().resolve(revision + "^{commit}");
			return id != null ? id.name() : null;
		} catch (IOException | RuntimeException ex) {
			return null;
		}
	}

	/** Detaches HEAD at the commit of the current branch. */
	void detachHead() {
		final File root = root();
		final String branch = currentBranch(root);
		final String id = resolve(root, Constants.HEAD);
		if (branch == null || id == null) {
			Dialogs.showMessage("Detach HEAD", "HEAD is already detached or there is no commit yet.", null, false, host.getShell());
			return;
		}
		final ContentKey key = () -> root;
		CheckOutAction.runCheckOut(new CheckOutAction(context(root), viewHost(key), false, false), Branch.of(id), null, key);
	}

	/** Add Branch: at the branch selected in the Branches view (tracking it when remote), else at HEAD. */
	void addBranch() {
		final File root = root();
		final String start = preselected(null);
		final Branch startPoint = start != null ? Branch.of(start) : Branch.HEAD;
		final JGitRepository repository = (JGitRepository) LocalChangeActions.REPOSITORIES.open(root);
		try {
			AddBranchDialog.show(context(root), () -> root, startPoint, startPoint.isRemote() ? startPoint : null, BranchNameSupport.forRepository(repository), RepositoryConfig.open(root, FS.DETECTED));
		} catch (OperationException ex) {
			ErrorDialogs.showErrorAsync(ex, false, host);
		} finally {
			repository.close();
		}
	}

	/** Renames a local branch; the new name must be valid and free. */
	void renameBranch() {
		final File root = root();
		final Branch branch = chooseRef("Rename Branch", "Select the local branch to rename.", refs(root, Constants.R_HEADS), preselected(currentBranch(root)));
		if (branch == null) {
			return;
		}
		final String name = LogActions.prompt("Rename Branch", "New name of '" + branch.getName() + "':", branch.getName(), false);
		if (name == null || name.trim().equals(branch.getName())) {
			return;
		}
		final String error = checkNewName(root, name.trim());
		if (error != null) {
			Dialogs.showError("Rename Branch", error, null, false, host.getShell());
			return;
		}
		runSteps("Rename Branch", (request, git) -> new RenameBranch(root, request.getExecutor()).rename(branch.getName(), name.trim(), CommandOutputListener.NONE));
	}

	/** Null if a local branch may get the name, else why not. */
	static @Nullable String checkNewName(@NotNull File root, @NotNull String name) {
		final String error = name.isEmpty() ? "Please enter the branch name." : BranchNameSupport.validateRefName(name);
		if (error != null) {
			return error;
		}
		final JGitRepository repository = (JGitRepository) LocalChangeActions.REPOSITORIES.open(root);
		try {
			return BranchNameSupport.forRepository(repository).checkNewLocalName(name);
		} finally {
			repository.close();
		}
	}

	/**
	 * Deletes the chosen branch through DeleteBranchTask: a remote branch after its confirmation
	 * (pushing its deletion), the checked-out or an unmerged local one after Delete Local Branch's,
	 * a merged one at once. The window has no Log, so its Selection is the repository alone and no
	 * branches panel is handed on (BranchOps reads none).
	 */
	void deleteBranch() {
		final File root = root();
		final Branch chosen = chooseRef("Delete Branch", "Select the branch to delete.", refs(root, Constants.R_HEADS, Constants.R_REMOTES), preselected(null));
		if (chosen == null) {
			return;
		}
		final Branch branch = chosen.isRemote() ? chosen : readBranch(root, chosen.getFullName());
		final Commit commit = ObjectIds.parse(resolve(root, branch.getFullName()));
		final SelectionItem row = new SelectionItem() {
			public CommitEntry getCommitEntry() {
				return null;
			}

			public Commit getCommit() {
				return commit;
			}

			public List getRefs() {
				return List.of(branch);
			}

			public Grid getGrid() {
				return x -> List.of();
			}
		};
		final Selection selection = new Selection(PullRequestActions.entry(root), null);
		new BranchDeleteAction(selection, null, context(root)).createAction("Delete", branch, row, selection).invoke();
	}

	void deleteTag() {
		final File root = root();
		final Branch tag = chooseRef("Delete Tag", "Select the tag to delete.", refs(root, Constants.R_TAGS), preselected(null));
		if (tag != null && Dialogs.confirm("Delete Tag", "Do you really want to delete the tag '" + tag.getName() + "'?", "Only the local tag is deleted.", "Delete", false, host.getShell())) {
			runSteps("Delete Tag", (request, git) -> git.run("tag", "-d", tag.getName()));
		}
	}

	/** The git merge options of MergeText's three choices: fast-forward if possible, merge commit, into the working tree. */
	static final String[][] MERGE_OPTIONS = { { "--ff" }, { "--no-ff" }, { "--no-ff", "--no-commit" } };

	void merge() {
		final File root = root();
		final List<String> refs = refs(root, Constants.R_HEADS, Constants.R_REMOTES, Constants.R_TAGS);
		refs.remove(currentBranch(root));
		final String initial = preselected(null);
		final Form form = new Form(host, MergeText.dialogTitle(), MergeText.selectBranchMessage(), true, new String[] { "Merge from:" }, new String[] { initial != null ? initial : refs.isEmpty() ? "" : refs.get(0) }, refs, 0,
				MergeText.fastForwardLabel(), MergeText.createMergeCommitLabel(), MergeText.mergeToWorkingTreeLabel());
		if (form.open() != BaseDialog.OK || form.values[0].isEmpty()) {
			return;
		}
		final List<String> args = new ArrayList<>(Arrays.asList("merge"));
		args.addAll(Arrays.asList(MERGE_OPTIONS[form.option]));
		args.add(form.values[0]);
		RepositoryActions.runGit(MergeText.getName(), root, host, output -> Dialogs.showMessage(MergeText.getName(), "'" + form.values[0] + "' has been merged.", output.trim(), false, host.getShell()), args.toArray(new String[0]));
	}

	/** Sets the remote branch the current (or selected local) branch tracks. */
	void trackRemoteBranch() {
		final File root = root();
		final String selected = preselected(null);
		final String local = selected != null && selected.startsWith(Constants.R_HEADS) ? selected : currentBranch(root);
		if (local == null) {
			Dialogs.showWarning("Track Remote Branch", "HEAD is detached: check out the branch that should track a remote branch first.", null, false, host.getShell());
			return;
		}
		final Branch branch = Branch.of(local);
		final Branch upstream = upstreamOf(root, branch);
		final List<String> remotes = refs(root, Constants.R_REMOTES);
		final Branch remote = chooseRef("Track Remote Branch", "Select the remote branch '" + branch.getName() + "' should track.", remotes,
				upstream != null ? upstream.getFullName() : selected != null && selected.startsWith(Constants.R_REMOTES) ? selected : Constants.R_REMOTES + "origin/" + branch.getName());
		if (remote != null) {
			runSteps("Track Remote Branch", (request, git) -> new SetUpstream(root, request.getExecutor()).setUpstream(branch, remote, CommandOutputListener.NONE));
		}
	}

	// ---- Git-Flow ----

	enum Flow {
		FEATURE("Feature"), HOTFIX("Hotfix"), RELEASE("Release"), SUPPORT("Support Branch");

		final String label;

		Flow(String label) {
			this.label = label;
		}

		String prefix(BranchRelations relations) {
			return this == FEATURE ? relations.getFeaturePrefix() : this == HOTFIX ? relations.getHotfixPrefix() : this == RELEASE ? relations.getReleasePrefix() : relations.getSupportPrefix();
		}

		/** Features and releases start at develop, hotfixes and support branches at the production branch. */
		String base(BranchRelations relations) {
			return this == FEATURE || this == RELEASE ? relations.getSourceName() : relations.getTargetName();
		}
	}

	/** The git-flow setup, after asking to configure it when missing; null if there is none, and action (the one that asked) runs again once it is configured. */
	private @Nullable BranchRelations requireFlow(Runnable action) {
		BranchRelations relations = relations(root());
		if (relations == null && Dialogs.confirm("Git-Flow", "Git-Flow is not configured for this repository.", "Configure it now?", "Configure", false, host.getShell())) {
			configureFlow(action);
		}
		return relations;
	}

	/** The toolbar's Git-Flow: finishes the checked-out flow branch, else starts a feature. */
	void gitFlow() {
		final BranchRelations relations = requireFlow(this::gitFlow);
		final String current = currentBranch(root());
		if (relations == null) {
			return;
		}
		final Branch branch = current != null ? Branch.of(current) : null;
		if (branch != null && relations.matchesFeature(branch)) {
			flowFinish(Flow.FEATURE);
		} else if (branch != null && relations.matchesHotfix(branch)) {
			flowFinish(Flow.HOTFIX);
		} else if (branch != null && relations.matchesRelease(branch)) {
			flowFinish(Flow.RELEASE);
		} else {
			flowStart(Flow.FEATURE);
		}
	}

	void flowStart(Flow flow) {
		final BranchRelations relations = requireFlow(() -> flowStart(flow));
		if (relations == null) {
			return;
		}
		final String title = "Start " + flow.label;
		final String[] labels = flow == Flow.SUPPORT ? new String[] { "Name:", "Based on:" } : new String[] { "Name:" };
		final Form form = new Form(host, title, "Creates and checks out " + flow.prefix(relations) + "<name> at " + flow.base(relations) + ".", true, labels, flow == Flow.SUPPORT ? new String[] { "", flow.base(relations) } : new String[] { "" }, refs(root(), Constants.R_HEADS, Constants.R_TAGS), flow == Flow.SUPPORT ? 1 : -1);
		if (form.open() != BaseDialog.OK || form.values[0].isEmpty()) {
			return;
		}
		final String name = flow.prefix(relations) + form.values[0];
		final String error = checkNewName(root(), name);
		if (error != null) {
			Dialogs.showError(title, error, null, false, host.getShell());
			return;
		}
		runSteps(title, (request, git) -> {
			requireClean(request);
			if (systemFlow()) {
				git.run("flow", flow.name().toLowerCase(java.util.Locale.ROOT), "start", form.values[0], flow == Flow.SUPPORT ? form.values[1] : flow.base(relations));
			} else {
				git.run("checkout", "-b", name, flow == Flow.SUPPORT ? form.values[1] : flow.base(relations));
			}
		});
	}

	/** Flow commands need a working tree and index without changes of tracked files. */
	static void requireClean(GraphRequest request) throws OperationException {
		final FlowAdapter flow = new FlowAdapter(request);
		if (!flow.isClean() || flow.isDirty()) {
			throw new OperationException("The working tree has local changes.", "Commit or stash them before running a Git-Flow command.");
		}
	}

	/**
	 * Finishes the checked-out (else chosen) flow branch: a feature is merged into develop; a
	 * release or hotfix into the production branch, tagged with its name, then merged into develop.
	 * The finished branch is deleted.
	 */
	void flowFinish(Flow flow) {
		final BranchRelations relations = requireFlow(() -> flowFinish(flow));
		if (relations == null) {
			return;
		}
		final File root = root();
		final String title = "Finish " + flow.label;
		final String prefix = Constants.R_HEADS + flow.prefix(relations);
		final String current = currentBranch(root);
		final List<String> candidates = refs(root, prefix);
		final Branch branch = current != null && current.startsWith(prefix) ? Branch.of(current) : chooseRef(title, "Select the " + flow.label.toLowerCase() + " to finish.", candidates, preselected(null));
		if (branch == null) {
			return;
		}
		final String tag = flow == Flow.FEATURE ? null : versionTagPrefix(root);
		runSteps(title, (request, git) -> {
			requireClean(request);
			if (systemFlow()) {
				final String name = branch.getName().substring(flow.prefix(relations).length());
				git.run("flow", tag == null ? new String[] { flow.name().toLowerCase(java.util.Locale.ROOT), "finish", name } : new String[] { flow.name().toLowerCase(java.util.Locale.ROOT), "finish", "-m", flow.label + " " + name, name });
			} else {
				finish(git, flow, relations, branch, tag);
			}
		});
	}

	/** Preferences > Executables: the git-flow commands run the system's git-flow extension ("git flow") instead of the steps here. */
	private static boolean systemFlow() {
		return AppServices.settings().getSettings().getGitSettings().isUseSystemGitFlow();
	}

	/** The git steps of finishing the flow branch; tag is the version tag prefix, null for no tag. */
	static void finish(GitStep git, Flow flow, BranchRelations relations, Branch branch, @Nullable String tag) throws OperationException {
		final String name = branch.getName().substring(flow.prefix(relations).length());
		if (tag != null) {
			git.run("checkout", relations.getTargetName());
			git.run("merge", "--no-ff", "-m", "Merge branch '" + branch.getName() + "'", branch.getName());
			git.run("tag", "-m", flow.label + " " + name, tag + name);
		}
		git.run("checkout", relations.getSourceName());
		git.run("merge", "--no-ff", "-m", "Merge branch '" + branch.getName() + "' into " + relations.getSourceName(), branch.getName());
		git.run("branch", "-d", branch.getName());
	}

	/** Merges develop into the checked-out feature. */
	void integrateDevelop() {
		final BranchRelations relations = requireFlow(this::integrateDevelop);
		final String current = currentBranch(root());
		if (relations == null) {
			return;
		}
		if (current == null || !relations.matchesFeature(Branch.of(current))) {
			Dialogs.showWarning("Integrate Develop", "Check out the feature branch to integrate '" + relations.getSourceName() + "' into first.", null, false, host.getShell());
			return;
		}
		runSteps("Integrate Develop", (request, git) -> {
			requireClean(request);
			git.run("merge", "--no-ff", "-m", "Merge branch '" + relations.getSourceName() + "' into " + Repository.shortenRefName(current), relations.getSourceName());
		});
	}

	/** Sets the git-flow branches and prefixes; a missing develop branch is created at the production branch. Then (if not null) runs once they are set. */
	void configureFlow(@Nullable Runnable then) {
		final File root = root();
		final BranchRelations relations = relations(root);
		final String current = currentBranch(root);
		final String production = relations != null ? relations.getTargetName() : refs(root, Constants.R_HEADS).contains(Constants.R_HEADS + "main") ? "main" : current != null ? Repository.shortenRefName(current) : "master";
		final String[] keys = { "branch.master", "branch.develop", "prefix.feature", "prefix.release", "prefix.hotfix", "prefix.support", "prefix.versiontag" };
		final String[] values = relations != null
				? new String[] { production, relations.getSourceName(), relations.getFeaturePrefix(), relations.getReleasePrefix(), relations.getHotfixPrefix(), relations.getSupportPrefix(), versionTagPrefix(root) }
				: new String[] { production, "develop", "feature/", "release/", "hotfix/", "support/", "" };
		final Form form = new Form(host, "Configure Git-Flow", "The branches and prefixes Git-Flow works with.", true,
				new String[] { "Production branch:", "Develop branch:", "Feature prefix:", "Release prefix:", "Hotfix prefix:", "Support prefix:", "Version tag prefix:" }, values, refs(root, Constants.R_HEADS), 0);
		if (form.open() != BaseDialog.OK) {
			return;
		}
		if (form.values[0].isEmpty() || form.values[1].isEmpty() || form.values[0].equals(form.values[1])) {
			Dialogs.showError("Configure Git-Flow", "The production and develop branches must be two different branches.", null, false, host.getShell());
			return;
		}
		final boolean createDevelop = !refs(root, Constants.R_HEADS).contains(Constants.R_HEADS + form.values[1]);
		runSteps("Configure Git-Flow", (request, git) -> {
			for (int i = 0; i < keys.length; i++) {
				git.run("config", "gitflow." + keys[i], form.values[i] == null ? "" : form.values[i]);
				if (i == 1 && systemFlow()) {
					// git flow init takes the two branches just set, creates a missing develop branch and sets the other keys, which the next ones overwrite (an initialized repository it leaves as it is)
					git.run("flow", "init", "-d");
				}
			}
			if (createDevelop && !refs(root, Constants.R_HEADS).contains(Constants.R_HEADS + form.values[1])) {
				git.run("branch", "--no-track", form.values[1], form.values[0]);
			}
		}, then);
	}

	// ---- the ref and commit context menus of the Branches window ----

	/** The action of a RefContextMenu or CommitContextMenu item for the selected ref (full name, HEAD, or null), or null where it does not apply here. */
	@Nullable ActionBase refAction(@NotNull ActionId id, @Nullable String ref) {
		final boolean local = ref != null && ref.startsWith(Constants.R_HEADS);
		final boolean branch = local || ref != null && ref.startsWith(Constants.R_REMOTES);
		final boolean tag = ref != null && ref.startsWith(Constants.R_TAGS);
		final boolean other = ref != null && !ref.equals(currentBranch(root())) && !ref.equals(Constants.HEAD);
		final BranchRelations relations = id == ActionIds.START_FEATURE || id == ActionIds.FINISH_FEATURE ? relations(root()) : null;
		if (id == ActionIds.CHECK_OUT) {
			return action(CheckoutText.getName(), branch && other, this::checkOut);
		} else if (id == ActionIds.CHECK_OUT_DETACHED) {
			return action("Check Out Detached", ref != null, () -> checkOutDetached(ref));
		} else if (id == ActionIds.MERGE) {
			return action(MergeText.getName(), other, this::merge);
		} else if (id == ActionIds.MERGE_INTO_CURRENT) {
			return action("Merge into Current Branch", other && currentBranch(root()) != null, () -> mergeIntoCurrent(ref));
		} else if (id == ActionIds.RENAME_REF) {
			return action("Rename", local, this::renameBranch);
		} else if (id == ActionIds.DELETE_REF) {
			return action("Delete", branch || tag, tag ? this::deleteTag : this::deleteBranch);
		} else if (id == ActionIds.SET_TRACKED_BRANCH) {
			return action("Set Tracked Branch", local, this::trackRemoteBranch);
		} else if (id == ActionIds.FAST_FORWARD) {
			return action("Fast-Forward", local && upstreamOf(root(), Branch.of(ref)) != null, () -> fastForward(Branch.of(ref)));
		} else if (id == ActionIds.COMPARE_REFS) {
			return action("Compare with HEAD", other, () -> compareRefs(ref));
		} else if (id == ActionIds.START_FEATURE) {
			return action("Start Feature", relations != null, () -> flowStart(Flow.FEATURE));
		} else if (id == ActionIds.FINISH_FEATURE) {
			return action("Finish Feature", local && relations != null && relations.matchesFeature(Branch.of(ref)), () -> flowFinish(Flow.FEATURE));
		} else if (id == ActionIds.COPY_REF_NAME) {
			return copyNames(ref != null ? List.of(ref) : List.of());
		} else if (id == ActionIds.COPY_REF_ID) {
			return action("Copy ID", ref != null, () -> copy(resolve(root(), ref)));
		} else if (id == ActionIds.COPY_REF_MESSAGE) {
			return action("Copy Message", ref != null, () -> copy(messageOf(root(), ref)));
		} else if (id == ActionIds.ADD_BRANCH) {
			return action(Labels.getAddBranchName(), true, this::addBranch);
		} else if (id == ActionIds.ADD_TAG) {
			return action(addTag.getText(), true, addTag::invoke);
		} else if (id == ActionIds.ADD_NOTE) {
			return action("Add Note", ref != null, () -> addNote(root(), resolve(root(), ref)));
		} else if (id == ActionIds.CREATE_PULL_REQUEST) {
			return action("Create Pull Request", local, () -> PullRequestActions.createPullRequest(host, root(), Repository.shortenRefName(ref)));
		}
		return RemoteActions.refAction(host, root(), id, ref);
	}

	/** The local branch as DeleteBranchTask asks it: whether it is checked out and whether HEAD contains it. */
	static Branch readBranch(@NotNull File root, @NotNull String fullName) {
		try (Repository repository = Git.open(root).getRepository(); RevWalk walk = new RevWalk(repository)) {
			final ObjectId head = repository.resolve(Constants.HEAD);
			final ObjectId tip = repository.resolve(fullName);
			return Branch.of(fullName, fullName.equals(repository.getFullBranch()), head != null && tip != null && walk.isMergedInto(walk.parseCommit(tip), walk.parseCommit(head)));
		} catch (IOException ex) {
			return Branch.of(fullName);
		}
	}

	/** Copy (Name): the names of the refs (full names), one a line. */
	private ActionBase copyNames(@NotNull List<String> refs) {
		return new CopyAction(new RefSelection(host, root(), refs, null), context(root()));
	}

	/** An action whose applicability is fixed when it is made (the ref context menu is made for each selection). */
	private static ActionBase action(String title, boolean applicable, Runnable runnable) {
		return ActionBase.of(title, () -> applicable, runnable);
	}

	private void copy(@Nullable String text) {
		if (text != null) {
			ClipboardUtil.copyText(text, host.getShell().getDisplay());
		}
	}

	/** The full message of the ref's commit, or null. */
	static @Nullable String messageOf(@NotNull File root, @NotNull String ref) {
		final String id = resolve(root, ref);
		try {
			return id != null ? CopyCommitMessageAction.messages(root, List.of(org.eclipse.jgit.lib.ObjectId.fromString(id))) : null;
		} catch (IOException ex) {
			return null;
		}
	}

	/** Detaches HEAD at the ref's commit. */
	void checkOutDetached(@NotNull String ref) {
		final File root = root();
		final ContentKey key = () -> root;
		CheckOutAction.runCheckOut(new CheckOutAction(context(root), viewHost(key), false, false), Branch.of(resolve(root, ref)), null, key);
	}

	/** Merges the ref into the checked-out branch (a fast-forward where possible), named as the message says it: "Merge branch 'topic'". */
	void mergeIntoCurrent(@NotNull String ref) {
		final String name = Repository.shortenRefName(ref);
		RepositoryActions.runGit(MergeText.getName(), root(), host, output -> Dialogs.showMessage(MergeText.getName(), "'" + name + "' has been merged.", output.trim(), false, host.getShell()), "merge", name);
	}

	/** Shows the differences between HEAD and the ref. */
	void compareRefs(@NotNull String ref) {
		final String title = "HEAD \u2194 " + Repository.shortenRefName(ref);
		final List<String> args = new ArrayList<>(List.of("diff", "--stat", "--patch"));
		args.addAll(AppServices.settings().getSettings().generalSettings().compareOptions().getGitArguments());
		args.addAll(List.of("HEAD", ref));
		RepositoryActions.runGit("Compare", root(), host, output -> LogActions.showText(title, output.isBlank() ? "HEAD and '" + Repository.shortenRefName(ref) + "' have the same content." : output, host), args.toArray(new String[0]));
	}

	/** Moves the local branch to the commit of the branch it tracks, if that is a fast-forward; the checked-out branch is merged --ff-only. */
	void fastForward(@NotNull Branch branch) {
		final Branch upstream = upstreamOf(root(), branch);
		if (upstream == null) {
			return;
		}
		final boolean current = branch.getFullName().equals(currentBranch(root()));
		runSteps("Fast-Forward", (request, git) -> {
			if (current) {
				git.run("merge", "--ff-only", upstream.getFullName());
			} else {
				final BranchOps ops = new BranchOps(request);
				ops.updateBranch(branch, ops.getRef(upstream), null, CommandOutputListener.NONE);
			}
		});
	}

	/** Adds the commit's git note, or replaces it: the prompt starts with the note it has. */
	void addNote(@NotNull File root, @NotNull String commit) {
		final String note = noteOf(root, commit);
		final String text = LogActions.prompt("Add Note", "Note of commit " + commit.substring(0, 7) + ":", note, true);
		if (text != null && !text.isBlank() && !text.trim().equals(note)) {
			RepositoryActions.runGit("Add Note", root, host, output -> {
			}, "notes", "add", "-f", "-m", text.trim(), commit);
		}
	}

	/** The commit's git note (refs/notes/commits), empty if it has none. */
	static String noteOf(@NotNull File root, @NotNull String commit) {
		try (Git git = Git.open(root)) {
			final org.eclipse.jgit.notes.Note note = git.notesShow().setObjectId(git.getRepository().parseCommit(org.eclipse.jgit.lib.ObjectId.fromString(commit))).call();
			return note != null ? new String(git.getRepository().open(note.getData()).getBytes(), java.nio.charset.StandardCharsets.UTF_8).trim() : "";
		} catch (IOException | org.eclipse.jgit.api.errors.GitAPIException ex) {
			LoggerFactory.getLogger("norterex.branches").warn("could not read the note of " + commit + ": " + ex.getMessage());
			return "";
		}
	}

	// ---- Window > Branches ----

	void showBranchesView() {
		if (view == null || view.shell.isDisposed()) {
			view = new BranchesView();
		}
		view.show(root());
	}

	/** One line of a branch in the Branches view: name, then the tracking state when it tracks a branch that repo has. */
	static String describe(@NotNull Branch branch, @Nullable TrackingStatus status, boolean current, @NotNull JGitRepository repo) {
		final String name = (current ? "* " : "") + branch.getName();
		if (status == null || status.getUpstream() == null || repo.getCommit(status.getUpstream()) == null) {
			return name;
		}
		final com.miratra.common.gui.StyledText state = new com.miratra.common.gui.StyledText();
		BranchItem.appendTrackingState(status.getUpstream(), null, status.getAheadCount(), status.getBehindCount(), null, state);
		return name + "  \u2192 " + status.getUpstream().getName() + "  " + state.getText().replace("Tracking State: ", "").trim();
	}

	/**
	 * The Branches view: a window of its own with the selected repository's local branches (with
	 * their tracking state), Git-Flow groups, remotes, tags and stashes. Double-click checks out;
	 * the context menu offers the Branch menu's commands for the selected ref.
	 */
	final class BranchesView implements WindowSelection {
		final Shell shell = new Shell(host.getShell().getDisplay(), SWT.SHELL_TRIM);
		private final Tree tree;
		private File root;
		private final BranchActions own = new BranchActions(host, this);
		private boolean loading;
		private boolean reload;

		BranchesView() {
			shell.setLayout(new GridLayout());
			tree = new Tree(shell, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL);
			tree.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
			tree.addListener(SWT.DefaultSelection, e -> {
				if (getSelectedRef() != null && (getSelectedRef().startsWith(Constants.R_HEADS) || getSelectedRef().startsWith(Constants.R_REMOTES))) {
					own.checkOut();
				}
			});
			final RefContextMenu refMenu = new RefContextMenu(new ActionLookup() {
				public ActionBase get(ActionId id) {
					return id == ActionIds.COPY_REF_NAME ? own.copyNames(getSelectedRefs()) : own.refAction(id, getSelectedRef());
				}

				public Object getKey(ActionId id) {
					return null;
				}
			}, PreferencesActions.tools(), new LogMenuActions() {
				public MenuAction createToolAction(ToolDefinition tool) {
					return PreferencesActions.createToolAction(tool, host, root, null, getSelectedRef());
				}

				public List<MenuAction> getMoveToActions() {
					return new ArrayList<>();
				}
			});
			final Menu menu = new Menu(tree);
			menu.addListener(SWT.Show, e -> {
				refMenu.fill(menu, shell.getDisplay().getCursorLocation());
				new MenuItem(menu, SWT.SEPARATOR);
				for (ActionId id : new ActionId[] { ActionIds.ADD_BRANCH, ActionIds.ADD_TAG, ActionIds.ADD_NOTE }) {
					MenuHelper.add(own.refAction(id, getSelectedRef()), menu);
				}
				final ActionBase gerrit = own.refAction(ActionIds.PUSH_TO_GERRIT, getSelectedRef());
				if (gerrit != null) {
					MenuHelper.add(gerrit, menu);
				}
				item(menu, "Refresh", () -> show(root));
			});
			tree.setMenu(menu);
			final org.eclipse.swt.widgets.Display display = shell.getDisplay();
			final java.util.function.BiConsumer<File, java.util.Set<RefreshScope>> listener = (dir, scopes) -> display.asyncExec(() -> {
				if (!shell.isDisposed() && dir.equals(root)) {
					show(root);
				}
			});
			RepositoryRefresh.addListener(listener);
			shell.addListener(SWT.Dispose, e -> RepositoryRefresh.removeListener(listener));
			final org.eclipse.swt.graphics.Rectangle main = host.getShell().getBounds();
			shell.setBounds(main.x + main.width - 520, main.y + 40, 520, 600);
		}

		private void item(Menu menu, String text, Runnable runnable) {
			final MenuItem item = new MenuItem(menu, SWT.PUSH);
			item.setText(text);
			item.addListener(SWT.Selection, e -> runnable.run());
		}

		/** The full name of the (first) selected ref, or null. */
		@Override
		public @Nullable String getSelectedRef() {
			if (shell.isDisposed()) {
				return null;
			}
			for (TreeItem item : tree.getSelection()) {
				if (item.getData() instanceof String) {
					return (String)item.getData();
				}
			}
			return null;
		}

		@Override
		public @NotNull File getRoot() {
			return root;
		}

		@Override
		public @NotNull List<String> getSelectedPaths() {
			return List.of();
		}

		/** The commit of the selected ref, so that Add Tag tags it rather than HEAD. */
		@Override
		public @NotNull List<Commit> getSelectedCommits() {
			final String id = getSelectedRef() != null ? resolve(root, getSelectedRef()) : null;
			return id != null ? List.of(ObjectIds.parse(id)) : List.of();
		}

		/** The full names of the selected refs. */
		List<String> getSelectedRefs() {
			final List<String> refs = new ArrayList<>();
			for (TreeItem item : tree.getSelection()) {
				if (item.getData() instanceof String) {
					refs.add((String)item.getData());
				}
			}
			return refs;
		}

		/** Shows the repository's refs, read on a background thread. */
		void show(@NotNull File dir) {
			root = dir;
			shell.setText("Branches - " + dir.getName());
			if (!shell.isVisible()) {
				shell.open();
			}
			if (loading) {
				reload = true;
				return;
			}
			loading = true;
			new Thread(() -> {
				final Map<String, List<String[]>> groups = load(dir);
				shell.getDisplay().asyncExec(() -> {
					loading = false;
					if (!shell.isDisposed()) {
						if (dir.equals(root)) {
							fill(groups);
						}
						if (reload) {
							reload = false;
							show(root);
						}
					}
				});
			}, "branches view").start();
		}

		private void fill(Map<String, List<String[]>> groups) {
			tree.removeAll();
			for (Map.Entry<String, List<String[]>> group : groups.entrySet()) {
				final TreeItem groupItem = new TreeItem(tree, SWT.NONE);
				groupItem.setText(group.getKey());
				for (String[] row : group.getValue()) {
					final TreeItem item = new TreeItem(groupItem, SWT.NONE);
					item.setText(row[1]);
					item.setData(row[0]);
				}
				groupItem.setExpanded(true);
			}
		}
	}

	/**
	 * The rows of the Branches view, by group: {full ref name, text}. Local branches carry their
	 * tracking state (TrackingStatus); with Git-Flow configured its branches form groups of their own.
	 */
	static Map<String, List<String[]>> load(@NotNull File root) {
		final Map<String, List<String[]>> groups = new java.util.LinkedHashMap<>();
		final BranchRelations relations = relations(root);
		final String current = currentBranch(root);
		final GraphRequest request = operations(root, false).createOperation(() -> root);
		try {
			for (String name : refs(root, Constants.R_HEADS)) {
				final Branch branch = Branch.of(name);
				TrackingStatus status;
				try {
					status = TrackingStatus.forBranch(branch, request, true, true, CancelCheck.NONE);
				} catch (OperationException | RuntimeException ex) {
					status = null;
				}
				final String group = relations == null ? "Local Branches" : relations.matchesFeature(branch) ? "Features" : relations.matchesHotfix(branch) ? "Hotfixes"
						: relations.matchesRelease(branch) ? "Releases" : relations.matchesSupport(branch) ? "Supports" : "Local Branches";
				groups.computeIfAbsent(group, g -> new ArrayList<>()).add(new String[] { name, describe(branch, status, name.equals(current), request.getRepository()) });
			}
			if (current == null && resolve(root, Constants.HEAD) != null) {
				groups.computeIfAbsent("Local Branches", g -> new ArrayList<>()).add(0, new String[] { Constants.HEAD, "* HEAD (detached at " + resolve(root, Constants.HEAD).substring(0, 7) + ")" });
			}
			for (String name : refs(root, Constants.R_REMOTES)) {
				final Branch branch = Branch.of(name);
				groups.computeIfAbsent("Remote " + branch.getRemoteName(), g -> new ArrayList<>()).add(new String[] { name, branch.getBranchName() });
			}
			for (String name : refs(root, Constants.R_TAGS)) {
				groups.computeIfAbsent("Tags", g -> new ArrayList<>()).add(new String[] { name, Repository.shortenRefName(name) });
			}
			try (Git git = Git.open(root)) {
				int index = 0;
				for (RevCommit stash : git.stashList().call()) {
					groups.computeIfAbsent("Stashes", g -> new ArrayList<>()).add(new String[] { null, "stash@{" + index++ + "}: " + stash.getShortMessage() });
				}
			} catch (IOException | org.eclipse.jgit.api.errors.GitAPIException ex) {
				LoggerFactory.getLogger("norterex.branches").warn("could not read the stashes of " + root + ": " + ex.getMessage());
			}
		} finally {
			request.close();
		}
		return groups;
	}

	/** A dialog with one or more combo fields (read-only: choose one of the items) and optional radio choices. */
	static final class Form extends BaseDialog {
		final String[] labels;
		final String[] values;
		final List<String> items;
		final String[] options;
		final boolean editable;
		final int listed;
		private Control[] fields;
		private Button[] buttons;
		int option;

		/** The items are offered in the field listed (-1: none); the values are what the fields hold when confirmed. */
		Form(EdtContext parent, String title, String message, boolean editable, String[] labels, String[] values, List<String> items, int listed, String... options) {
			super(SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL | SWT.RESIZE, title, message, parent);
			this.editable = editable;
			this.labels = labels;
			this.values = values.clone();
			this.items = items;
			this.options = options;
			this.listed = listed;
			setTitle(title);
		}

		@Override
		protected @NotNull Control createControl(@NotNull Composite parent) {
			final Composite panel = new Composite(parent, SWT.NONE);
			panel.setLayout(new GridLayout(2, false));
			fields = new Control[labels.length];
			for (int i = 0; i < labels.length; i++) {
				new Label(panel, SWT.NONE).setText(labels[i]);
				final String value = values[i] != null ? Repository.shortenRefName(values[i]) : "";
				if (i == listed) {
					final Combo combo = new Combo(panel, SWT.DROP_DOWN | (editable ? 0 : SWT.READ_ONLY));
					for (String item : items) {
						combo.add(Repository.shortenRefName(item));
					}
					combo.setText(value);
					fields[i] = combo;
				} else {
					final Text text = new Text(panel, SWT.BORDER);
					text.setText(value);
					fields[i] = text;
				}
				fields[i].setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			}
			buttons = new Button[options.length];
			for (int i = 0; i < options.length; i++) {
				buttons[i] = new Button(panel, SWT.RADIO);
				buttons[i].setText(options[i]);
				buttons[i].setSelection(i == 0);
				buttons[i].setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
			}
			return panel;
		}

		@Override
		protected void setInitialFocus() {
			fields[0].setFocus();
		}

		@Override
		protected void onConfirm() {
			for (int i = 0; i < fields.length; i++) {
				values[i] = (fields[i] instanceof Combo ? ((Combo)fields[i]).getText() : ((Text)fields[i]).getText()).trim();
			}
			for (int i = 0; i < buttons.length; i++) {
				if (buttons[i].getSelection()) {
					option = i;
				}
			}
			super.onConfirm();
		}
	}
}
