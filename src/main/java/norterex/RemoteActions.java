package norterex;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.eclipse.jgit.lib.BranchConfig;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.storage.file.FileRepositoryBuilder;
import org.eclipse.jgit.util.FS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The main window's Remote menu on the selected repository: push through PushExecutor's
 * confirmations, push to a chosen remote, pull and sync per the settings, Gerrit review pushes,
 * adding, editing, renaming, deleting and pruning remotes, and the history of remote URLs.
 */
public final class RemoteActions {
	private final RepositoryWindowActions.Host host;
	private final SettingsStore settings;
	private final RepositoryPreferences history;

	RemoteActions(RepositoryWindowActions.Host host, SettingsStore settings) {
		this.host = host;
		this.settings = settings;
		this.history = new RepositoryPreferences(settings);
		history.loadClonedUrls();
	}

	public static <H extends RepositoryWindowActions.Host & WindowSelection> void register(@NotNull ActionRegistry actions, @NotNull H host, @NotNull SettingsStore settings) {
		final RemoteActions owner = new RemoteActions(host, settings);
		owner.add(actions, ActionIds.PULL, "Pull", owner::pull);
		owner.add(actions, ActionIds.SYNC, "Sync", owner::sync);
		owner.add(actions, ActionIds.PUSH, "Push", root -> owner.executor(root).push(owner.entry(root), owner.currentBranch(root)));
		owner.add(actions, ActionIds.PUSH_TO, "Push To", root -> owner.executor(root).pushWithRemote(owner.entry(root), owner.currentBranch(root), true));
		owner.add(actions, ActionIds.PUSH_ADVANCED, "Push Advanced", owner::pushAdvanced);
		owner.add(actions, ActionIds.PUSH_TO_GERRIT, "Push to Gerrit", owner::pushToGerrit);
		owner.add(actions, ActionIds.ADD_REMOTE, "Add Remote", root -> owner.executor(root).pushHelper.addRemote(owner.entry(root)));
		owner.add(actions, ActionIds.REMOTE_PROPERTIES, "Remote Properties", owner::editRemote);
		owner.add(actions, ActionIds.RENAME_REMOTE, "Rename Remote", owner::renameRemote);
		owner.add(actions, ActionIds.DELETE_REMOTE, "Delete Remote", root -> owner.withRemote(root, "Delete Remote", name -> {
			if (Dialogs.confirm("Delete Remote", "Do you want to delete the remote '" + name + "'?", "Its remote branches and configuration are removed.", "Delete", false, host.getShell())) {
				owner.git("Delete Remote", root, "remote", "remove", name);
			}
		}));
		owner.add(actions, ActionIds.PRUNE_REMOTE, "Prune", root -> owner.withRemote(root, "Prune", name -> owner.git("Prune", root, "remote", "prune", name)));
		owner.add(actions, ActionIds.SHOW_HISTORY, "Show History", root -> LogActions.showText("Remote URL History", String.join("\n", owner.historyUrls()), host));
		owner.add(actions, ActionIds.SEARCH_HISTORY, "Search History", root -> owner.searchHistory());
		owner.add(actions, ActionIds.COMPARE_HISTORY, "Compare History", owner::compareHistory);
		owner.add(actions, ActionIds.CLEAR_HISTORY, "Clear History", root -> owner.clearHistory());
		owner.add(actions, ActionIds.EXPORT_HISTORY, "Export History", root -> owner.exportHistory());
		owner.add(actions, ActionIds.IMPORT_HISTORY, "Import History", root -> owner.importHistory());
	}

	private void add(ActionRegistry actions, ActionId id, String title, Consumer<File> job) {
		actions.register(new ActionBase(title) {
			@Override
			protected boolean isApplicable() {
				return host.getSelectedRepository() != null;
			}

			@Override
			protected void perform() {
				final File root = host.getSelectedRepository();
				if (root != null && RepositoryWindowActions.kindOf(root) == RepositoryWindowActions.Kind.GIT) {
					job.accept(root);
				}
				else {
					Dialogs.showWarning(title, "Select a Git repository first.", null, false, host.getShell());
				}
			}
		}, id);
	}

	/** The window's repository operations on root: sessions through the git executable. */
	@NotNull
	static OperationFactory2 operations(@NotNull File root) {
		final GitExecutor executor = new GitExecutor(findGit(), AppRuntime.get().getScheduler(), (dir, shared, token) -> AskPassSession.wrap(new Session(), dir), ExecutionListener.DEFAULT);
		return new GitOperationFactory(new GitContext2(executor, root, new FileRepositoryFactory(root), MonitorOptions.DEFAULT));
	}

	private static File findGit() {
		for (String dir : System.getenv().getOrDefault("PATH", "").split(File.pathSeparator)) {
			final File git = new File(dir, "git");
			if (git.canExecute()) {
				return git;
			}
		}
		return new File("git");
	}

	/** The action context of the window for root: its commands run on root's operations. */
	@NotNull
	ActionContext context(@NotNull File root) {
		final OperationFactory2 operations = operations(root);
		return new ActionContext() {
			@Override
			public Shell getShell() {
				return host.getShell();
			}

			@Override
			public @NotNull Display getDisplay() {
				return host.getShell().getDisplay();
			}

			@Override
			public @NotNull EdtContext getEdtContext() {
				return host;
			}

			@Override
			public @NotNull CommandRunner getCommandRunner() {
				return new CommandRunner(host, operations);
			}
		};
	}

	@NotNull
	BranchEntry entry(@NotNull File root) {
		final GraphRequest request = operations(root).open(() -> root);
		try {
			return BranchEntry.load(root, request.getRepository(), request.getConfigLookup());
		}
		finally {
			request.close();
		}
	}

	@NotNull
	PushExecutor executor(@NotNull File root) {
		final ActionContext context = context(root);
		final PushHelper helper = new PushHelper(context, null, AppRuntime.get().getScheduler(), host);
		return new PushExecutor(() -> settings.getBoolean("pushAllTags", false), null, operations(root), host::getShell, context, AppRuntime.get().getScheduler(), helper, null);
	}

	/** The checked-out branch; none on a detached HEAD. */
	@NotNull
	List<Branch> currentBranch(@NotNull File root) {
		final Branch current = entry(root).getCurrentBranch();
		return current != null ? List.of(current) : List.of();
	}

	private void pushAdvanced(File root) {
		final BranchEntry entry = entry(root);
		final List<Branch> current = currentBranch(root);
		final String refs = LogActions.prompt("Push Advanced", "Branches and tags to push (separated by spaces):", current.isEmpty() ? "" : current.get(0).getShortName(), false);
		if (refs == null) {
			return;
		}
		final List<Branch> branches = new ArrayList<>();
		for (Branch ref : entry.getRefs()) {
			if (Arrays.asList(refs.trim().split("\\s+")).contains(ref.getShortName()) && (ref.isLocal() || ref.isTag())) {
				branches.add(ref);
			}
		}
		executor(root).pushWithRemote(entry, branches, true);
	}

	private void pushToGerrit(File root) {
		final List<Branch> current = currentBranch(root);
		final BranchEntry entry = entry(root);
		if (current.isEmpty() || !new PushHelper2(context(root)).pushForGerritReview(entry, current.get(0))) {
			Dialogs.showWarning("Push to Gerrit", current.isEmpty() ? "No branch is checked out." : "The repository has no Gerrit remote.",
					"A remote counts as Gerrit remote when it pushes to refs/for/ or its URL uses port 29418.", false, host.getShell());
		}
	}

	/** Git's pull options per the repository's settings: rebase or merge, prune, tags. */
	@NotNull
	static List<String> pullArgs(@NotNull File root) throws IOException {
		final List<String> args = new ArrayList<>(List.of("pull"));
		Branch branch = null;
		Branch tracking = null;
		final File gitDir;
		try (Repository repository = new FileRepositoryBuilder().findGitDir(root).setMustExist(true).build()) {
			gitDir = repository.getDirectory();
			final String name = repository.getBranch();
			if (repository.findRef(org.eclipse.jgit.lib.Constants.R_HEADS + name) != null) {
				branch = Branch.fromName(name);
				final String tracked = new BranchConfig(repository.getConfig(), name).getRemoteTrackingBranch();
				tracking = tracked != null ? Branch.of(tracked) : null;
			}
		}
		final RepositoryConfig config = RepositoryConfig.get(root, gitDir);
		MergeType type = config.getPullType(branch, tracking);
		type = type != null ? type : config.getDefaultMergeType();
		args.add(type == MergeType.REBASE ? "--rebase" : "--no-rebase");
		if (config.isPruneDuringFetch()) {
			args.add("--prune");
		}
		if (config.isFetchTags()) {
			args.add("--tags");
		}
		return args;
	}

	private void pull(File root) {
		pull(root, output -> Dialogs.showMessage("Pull", "git pull has finished.", output.trim().isEmpty() ? null : output.trim(), false, host.getShell()));
	}

	private void pull(File root, Consumer<String> done) {
		if (!new RepositoryChecker(root, host).check("Pull", true, true)) {
			return;
		}
		try {
			RepositoryActions.runGit("Pull", root, host, done, pullArgs(root).toArray(new String[0]));
		}
		catch (IOException ex) {
			Dialogs.showError("Pull", "The repository settings could not be read.", ex.getMessage(), false, host.getShell());
		}
	}

	/** Pull, then push, or the other way round (setting pushBeforePull). */
	private void sync(File root) {
		final Consumer<String> finished = output -> Dialogs.showMessage("Sync", "Sync has finished.", output.trim().isEmpty() ? null : output.trim(), false, host.getShell());
		if (settings.getBoolean("pushBeforePull", false)) {
			if (new RepositoryChecker(root, host).check("Sync", true, true)) {
				RepositoryActions.runGit("Sync", root, host, pushed -> pull(root, pulled -> finished.accept(pushed + pulled)), "push");
			}
		}
		else {
			pull(root, pulled -> RepositoryActions.runGit("Sync", root, host, pushed -> finished.accept(pulled + pushed), "push"));
		}
	}

	/** Runs job with the remote the user picks; a single remote is taken without asking. */
	void withRemote(File root, String title, Consumer<String> job) {
		final List<String> names = new ArrayList<>();
		for (Object remote : RemoteChooser.collectEntries(entry(root).getRepoView(), true)) {
			names.add(((UrlEntry) remote).getName());
		}
		if (names.isEmpty()) {
			Dialogs.showWarning(title, "The repository has no remote.", null, false, host.getShell());
			return;
		}
		final String name = names.size() == 1 ? names.get(0) : LogActions.prompt(title, "Remote (" + String.join(", ", names) + "):", names.get(0), false);
		if (name == null) {
			return;
		}
		if (!names.contains(name.trim())) {
			Dialogs.showWarning(title, "There is no remote '" + name.trim() + "'.", null, false, host.getShell());
			return;
		}
		job.accept(name.trim());
	}

	private void git(String title, File root, String... args) {
		RepositoryActions.runGit(title, root, host, output -> Dialogs.showMessage(title, "git " + String.join(" ", args) + " has finished.", output.trim().isEmpty() ? null : output.trim(), false, host.getShell()), args);
	}

	/** Asks for the new URL (and push URL) of the remote; both go into the URL history. */
	private void editRemote(File root) {
		withRemote(root, "Remote Properties", name -> {
			final GitRemote remote = entry(root).getRepoView().getRemotes().stream().filter(r -> r.getName().equals(name)).findFirst().orElseThrow();
			final String url = LogActions.prompt("Remote Properties", "URL of '" + name + "':", remote.getUrlText(), false);
			if (url == null || url.trim().isEmpty()) {
				return;
			}
			final String pushUrl = LogActions.prompt("Remote Properties", "Push URL of '" + name + "' (empty: the URL):", remote.getPushUrl() != null ? remote.getPushUrl() : "", false);
			if (pushUrl == null) {
				return;
			}
			rememberUrl(url.trim());
			RepositoryActions.runGit("Remote Properties", root, host, done -> {
				if (pushUrl.trim().isEmpty()) {
					RepositoryActions.runGit("Remote Properties", root, host, output -> {}, "config", "--unset-all", "remote." + name + ".pushurl");
				}
				else {
					rememberUrl(pushUrl.trim());
					RepositoryActions.runGit("Remote Properties", root, host, output -> {}, "remote", "set-url", "--push", name, pushUrl.trim());
				}
			}, "remote", "set-url", name, url.trim());
		});
	}

	private void renameRemote(File root) {
		withRemote(root, "Rename Remote", name -> {
			final String newName = LogActions.prompt(RemoteTexts.getRenameTitle(), "Provide the new name of the remote '" + name + "':", name, false);
			if (newName == null || newName.trim().equals(name)) {
				return;
			}
			try {
				checkNewName(root, newName.trim());
			}
			catch (ValidationException ex) {
				Dialogs.showWarning("Rename Remote", ex.getMessage(), null, false, host.getShell());
				return;
			}
			git("Rename Remote", root, "remote", "rename", name, newName.trim());
		});
	}

	/** A remote's new name must be valid and not taken by another remote. */
	void checkNewName(@NotNull File root, @NotNull String name) throws ValidationException {
		RemoteFields.validateName(name);
		for (RemoteId remote : entry(root).getRepoView().getRemoteIds()) {
			if (remote.getName().equals(name)) {
				throw new ValidationException("Another remote with this name exists. Please choose a different one.");
			}
		}
	}

	/** The remembered remote URLs, latest first. */
	@NotNull
	List<String> historyUrls() {
		final List<String> urls = new ArrayList<>();
		for (Object url : history.getItems()) {
			urls.add((String) url);
		}
		return urls;
	}

	void rememberUrl(@NotNull String url) {
		history.addClonedUrl(url);
		history.saveClonedUrls();
	}

	private void searchHistory() {
		final String text = LogActions.prompt("Search History", "Find remote URLs containing:", "", false);
		if (text != null) {
			final List<String> found = new ArrayList<>(historyUrls());
			found.removeIf(url -> !url.toLowerCase().contains(text.trim().toLowerCase()));
			LogActions.showText("Search History", found.isEmpty() ? "No URL contains '" + text.trim() + "'." : String.join("\n", found), host);
		}
	}

	/** The repository's remote URLs against the history: which are remembered, which not, and the rest of the history. */
	@NotNull
	String compareHistory(@NotNull BranchEntry entry) {
		final List<String> urls = historyUrls();
		final StringBuilder text = new StringBuilder();
		for (GitRemote remote : entry.getRepoView().getRemotes()) {
			text.append(urls.remove(remote.getUrlText()) ? "= " : "+ ").append(remote.getName()).append(": ").append(remote.getUrlText()).append('\n');
		}
		for (String url : urls) {
			text.append("- ").append(url).append('\n');
		}
		return text.toString();
	}

	private void compareHistory(File root) {
		LogActions.showText("Compare History", "= in the history, + only in the repository, - only in the history\n\n" + compareHistory(entry(root)), host);
	}

	private void clearHistory() {
		if (Dialogs.confirm("Clear History", "Do you want to forget all remembered remote URLs?", historyUrls().size() + " URLs are remembered.", "Clear", false, host.getShell())) {
			importUrls(List.of(), true);
		}
	}

	/** Adds the URLs to the history (replace: instead of its entries) and saves it. */
	void importUrls(@NotNull List<String> urls, boolean replace) {
		final List<String> all = new ArrayList<>(urls);
		if (!replace) {
			all.addAll(historyUrls());
		}
		final Map<String, String> keys = new java.util.LinkedHashMap<>();
		for (int i = 0; settings.getString("lastClonedUrls." + i, null) != null; i++) {
			keys.put("lastClonedUrls." + i, null);
		}
		keys.forEach(settings::setString);
		history.loadClonedUrls();
		for (int i = all.size() - 1; i >= 0; i--) {
			if (!all.get(i).trim().isEmpty()) {
				history.addClonedUrl(all.get(i).trim());
			}
		}
		history.saveClonedUrls();
	}

	private void exportHistory() {
		final String path = chooseFile(SWT.SAVE, "Export History");
		if (path != null) {
			try {
				Files.write(new File(path).toPath(), historyUrls(), StandardCharsets.UTF_8);
			}
			catch (IOException ex) {
				Dialogs.showError("Export History", "The history could not be written.", ex.getMessage(), false, host.getShell());
			}
		}
	}

	private void importHistory() {
		final String path = chooseFile(SWT.OPEN, "Import History");
		if (path != null) {
			try {
				importUrls(Files.readAllLines(new File(path).toPath(), StandardCharsets.UTF_8), false);
			}
			catch (IOException ex) {
				Dialogs.showError("Import History", "The history could not be read.", ex.getMessage(), false, host.getShell());
			}
		}
	}

	@Nullable
	private String chooseFile(int style, String title) {
		final FileDialog dialog = new FileDialog(host.getShell(), style);
		dialog.setText(title);
		dialog.setFileName("remote-urls.txt");
		return dialog.open();
	}

	/** A git run from this window: no terminal prompts, plain output. */
	private static final class Session implements GitSession {
		private volatile CancelCheck cancel = CancelCheck.NEVER;

		@Override
		public CancelCheck filter(CancelCheck cancelCheck) {
			cancel = cancelCheck != null ? cancelCheck : CancelCheck.NEVER;
			return cancel;
		}

		@Override
		public boolean isCancelled() {
			return cancel.isCancelled();
		}

		@Override
		public void setStatus(ExecutionStatus status) {
			if (status != ExecutionStatus.success) {
				LoggerFactory.getLogger("norterex.remote").info("git ended: " + status);
			}
		}

		@Override
		public void applyEnvironment(Map env) {
			env.put("GIT_TERMINAL_PROMPT", "0");
		}

		@Override
		public void collectConfigOverrides(Map overrides) {
			overrides.put("color.ui", "false");
		}
	}
}
