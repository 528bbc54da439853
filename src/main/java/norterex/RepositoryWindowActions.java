package norterex;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jgit.api.CreateBranchCommand.SetupUpstreamMode;
import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.util.FS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The actions behind the repository window's File and Repository menu items (MenuFactory ids):
 * search, clone, settings, new window and close.
 */
public final class RepositoryWindowActions {
	/** How deep Search for Repositories looks below the chosen directory. */
	static final int SEARCH_DEPTH = 5;

	/** What the actions need from the window. */
	public interface Host extends EdtContext {
		/** Registers the repository directory and shows it in the window. */
		void openRepository(@NotNull File directory);

		/** The repository selected in the window, or null. */
		@Nullable File getSelectedRepository();

		void openNewWindow();
	}

	private final Host host;

	private RepositoryWindowActions(Host host) {
		this.host = host;
	}

	/** Registers the actions under their ids in the window's registry. */
	public static void register(@NotNull ActionRegistry actions, @NotNull Host host, @NotNull Settings3 settings) {
		final RepositoryWindowActions owner = new RepositoryWindowActions(host);
		actions.register(ActionBase.of("Search for Repositories", owner::searchRepositories), ActionIds.SEARCH_REPOSITORIES);
		actions.register(ActionBase.of("Clone", () -> new CloneDialog(host, null, settings.getDefaultRepositoryDirectory()).open()), ActionIds.CLONE);
		actions.register(ActionBase.of("Settings", owner::showSettings), ActionIds.REPOSITORY_SETTINGS);
		actions.register(ActionBase.of("New Window", host::openNewWindow), ActionIds.NEW_WINDOW);
		actions.register(ActionBase.of("Close", () -> host.getShell().close()), ActionIds.CLOSE);
	}

	/** What version control the directory is the root of; null if none. */
	static VcsType kindOf(@NotNull File directory) {
		if (new File(directory, ".git").exists()) {
			return VcsType.GIT;
		}
		if (new File(directory, ".hg").isDirectory()) {
			return VcsType.HG;
		}
		return new File(directory, ".svn").isDirectory() ? VcsType.SVN : null;
	}

	/** The repository roots at or below the directory, at most depth levels down; none inside another. */
	static List<File> findRepositories(@NotNull File directory, int depth) {
		List<File> result = new ArrayList<>();
		VcsType kind = kindOf(directory);
		if (kind == VcsType.GIT || kind == VcsType.HG) {
			result.add(directory);
			return result;
		}
		File[] children = directory.listFiles(File::isDirectory);
		if (depth > 0 && children != null) {
			java.util.Arrays.sort(children);
			for (File child : children) {
				if (!child.getName().startsWith(".")) {
					result.addAll(findRepositories(child, depth - 1));
				}
			}
		}
		return result;
	}

	private File chooseDirectory(String message) {
		DirectoryDialog dialog = new DirectoryDialog(host.getShell());
		dialog.setMessage(message);
		String path = dialog.open();
		return path != null ? new File(path) : null;
	}

	private void searchRepositories() {
		File directory = chooseDirectory("Select the directory to search for repositories.");
		if (directory == null) {
			return;
		}
		List<File> found = findRepositories(directory, SEARCH_DEPTH);
		if (found.isEmpty()) {
			Dialogs.showMessage("Search for Repositories", "No repositories found in '" + directory + "'.", null, false, host.getShell());
			return;
		}
		StringBuilder list = new StringBuilder();
		for (File repository : found) {
			list.append(repository.getPath()).append('\n');
		}
		if (Dialogs.confirm("Search for Repositories", found.size() + " repositories found.", list.toString().trim(), "Open", false, host.getShell())) {
			for (File repository : found) {
				host.openRepository(repository);
			}
		}
	}

	private File requireSelection(String title) {
		File repository = host.getSelectedRepository();
		if (repository == null) {
			Dialogs.showWarning(title, "Please select a repository first.", null, false, host.getShell());
		}
		return repository;
	}

	private void showSettings() {
		File repository = requireSelection("Repository Settings");
		if (repository == null) {
			return;
		}
		if (kindOf(repository) != VcsType.GIT) {
			Dialogs.showWarning("Repository Settings", "Settings are available for Git repositories only.", null, false, host.getShell());
			return;
		}
		try {
			new RepositorySettingsPage(RepositoryConfig.open(repository, FS.DETECTED), host).open();
		} catch (OperationException ex) {
			ErrorDialogs.showErrorAsync(ex, false, host);
		}
	}

	/** Clones a Git repository from a URL into a new directory, then opens it. */
	static final class CloneDialog extends BaseDialog {
		private final Host host;
		/** The URL filled in when the dialog opens, or null. */
		private final String initialUrl;
		/** The folder new repositories go in, or null. */
		private final File defaultDirectory;
		private Combo url;
		private Text directory;
		/** The local directory last filled in from the URL. */
		private String offered = "";

		CloneDialog(Host host, @Nullable String initialUrl, @Nullable File defaultDirectory) {
			super(SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL | SWT.RESIZE, "Clone", "Clone a Git repository into a new local directory.", host);
			this.host = host;
			this.initialUrl = initialUrl;
			this.defaultDirectory = defaultDirectory;
			setTitle("Clone");
		}

		@Override
		protected @NotNull Control createControl(@NotNull Composite parent) {
			Composite panel = new Composite(parent, SWT.NONE);
			panel.setLayout(new GridLayout(3, false));
			new Label(panel, SWT.NONE).setText("Repository URL:");
			url = new Combo(panel, SWT.DROP_DOWN);
			url.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			url.setItems(RemoteActions.of(host).historyUrls().toArray(new String[0]));
			if (initialUrl != null) {
				url.setText(initialUrl);
			}
			Button hosted = new Button(panel, SWT.PUSH);
			hosted.setText("Hosted...");
			hosted.addListener(SWT.Selection, e -> {
				String chosen = PullRequestActions.chooseRepository(host);
				if (chosen != null) {
					url.setText(chosen);
				}
			});
			new Label(panel, SWT.NONE).setText("Local directory:");
			directory = new Text(panel, SWT.BORDER);
			directory.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			Button browse = new Button(panel, SWT.PUSH);
			browse.setText("...");
			browse.addListener(SWT.Selection, e -> {
				String path = new DirectoryDialog(panel.getShell()).open();
				if (path != null) {
					directory.setText(new File(path, nameOf(url.getText())).getPath());
				}
			});
			// Below the default repository directory the URL names the folder, until the folder is edited.
			url.addListener(SWT.Modify, e -> offerDirectory());
			offerDirectory();
			url.addListener(SWT.Modify, e -> validate());
			directory.addListener(SWT.Modify, e -> validate());
			return panel;
		}

		@Override
		protected void initShell(@NotNull org.eclipse.swt.widgets.Shell shell) {
			super.initShell(shell);
			validate();
		}

		/** The last path segment of the URL without ".git". */
		static String nameOf(String url) {
			String name = url.trim().replaceAll("[/\\\\]+$", "");
			name = name.substring(Math.max(name.lastIndexOf('/'), Math.max(name.lastIndexOf('\\'), name.lastIndexOf(':'))) + 1);
			return name.endsWith(".git") ? name.substring(0, name.length() - 4) : name;
		}

		/** Null if the input can be cloned, else why not. */
		static String check(String url, String directory) {
			if (url.trim().isEmpty()) {
				return "Please enter the repository URL.";
			}
			if (directory.trim().isEmpty()) {
				return "Please enter the local directory.";
			}
			String[] children = new File(directory.trim()).list();
			return children != null && children.length > 0 ? "The local directory must be empty or not exist." : null;
		}

		private void offerDirectory() {
			if (defaultDirectory != null && directory.getText().equals(offered)) {
				offered = new File(defaultDirectory, nameOf(url.getText())).getPath();
				directory.setText(offered);
			}
		}

		private void validate() {
			String error = check(url.getText(), directory.getText());
			setErrorMessage(error, error == null);
		}

		@Override
		protected void onConfirm() {
			final String source = url.getText().trim();
			final File target = new File(directory.getText().trim());
			final org.eclipse.swt.widgets.Display display = getShell().getDisplay();
			super.onConfirm();
			RemoteActions.of(host).rememberUrl(source);
			new Thread(() -> {
				try {
					if (SvnHgActions.isSvnUrl(source)) {
						SvnHgActions.cloneSvn(host, source, target);
						return;
					}
					cloneGit(source, target, host);
					display.asyncExec(() -> host.openRepository(target));
				} catch (Exception ex) {
					display.asyncExec(() -> Dialogs.showError("Clone", "Cloning " + source + " failed.", ex.getMessage(), false, host.getShell()));
				}
			}, "clone " + source).start();
		}

		/**
		 * git clone through the askpass session, which asks for the login in edt's window like fetch
		 * and push. A remote HEAD naming a missing branch leaves no checkout: the first branch is checked out.
		 */
		static void cloneGit(@NotNull String source, @NotNull File target, @Nullable EdtContext edt) throws Exception {
			final File parent = target.getAbsoluteFile().getParentFile();
			parent.mkdirs();
			final ByteArrayOutputStream out = new ByteArrayOutputStream();
			final ByteArrayOutputStream err = new ByteArrayOutputStream();
			if (AskPassSession.execute(List.of(GitSettings2.configured().getPath(), "clone", source, target.getAbsolutePath()), parent, edt, out, err) != 0) {
				throw new OperationException(err.toString(StandardCharsets.UTF_8).trim());
			}
			try (Git git = Git.open(target)) {
				final String remote = Constants.R_REMOTES + Constants.DEFAULT_REMOTE_NAME + "/";
				final List<Ref> branches = git.getRepository().getRefDatabase().getRefsByPrefix(remote);
				if (git.getRepository().resolve(Constants.HEAD) == null && !branches.isEmpty()) {
					final String name = branches.get(0).getName();
					git.checkout().setCreateBranch(true).setName(name.substring(remote.length())).setStartPoint(name).setUpstreamMode(SetupUpstreamMode.TRACK).call();
				}
			}
		}
	}
}
