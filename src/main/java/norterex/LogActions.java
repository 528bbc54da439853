/*
 * Builds the window's history actions, each through ActionBase.of as an enabling test plus a body.
 * Both read the root, the selected paths and the selected commits from the shared window selection
 * at the time they run. Text results come from git run through RepositoryActions.runGit, and each
 * shows its output in a read-only window of its own. Logs are handed to the commit list provider,
 * and blame opens its own window. A search consumer and a modal text prompt round out the helpers.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.jgit.storage.file.FileRepositoryBuilder;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The window's history actions on its selection: logs, blame, changes, compare, journal
 * (outgoing commits), reflog and the commit search.
 */
public final class LogActions {
	private final WindowSelection selection;
	private final CommitListProvider logs;
	private final EdtContext edtContext;

	public LogActions(@NotNull WindowSelection selection, @NotNull CommitListProvider logs, @NotNull EdtContext edtContext) {
		this.selection = selection;
		this.logs = logs;
		this.edtContext = edtContext;
	}

	/** The log of the Git repository, or of its one selected file or directory. */
	public ActionBase createLog() {
		// Enabled only for a Git root. With no single path selected, the path is null and the log
		// covers the whole repository.
		return ActionBase.of("Log", () -> selection.getRoot() != null && RepositoryWindowActions.kindOf(selection.getRoot()) == VcsType.GIT, () -> logs.openLog(selection.getRoot(), singlePath(), null));
	}

	public ActionBase createFileLog() {
		// Enabled only when exactly one non-empty path is selected.
		return ActionBase.of("File Log", () -> singlePath() != null, () -> logs.openLog(selection.getRoot(), singlePath(), null));
	}

	public ActionBase createBlame(@NotNull BlameSettings settings) {
		// Blame also needs that path to be an existing regular file under the root.
		return ActionBase.of("Blame", () -> singlePath() != null && new File(selection.getRoot(), singlePath()).isFile(), () -> {
			List<Commit> commits = selection.getSelectedCommits();
			try {
				// findGitDir searches from the root upward for the Git directory.
				final org.eclipse.jgit.lib.Repository repository = new FileRepositoryBuilder().findGitDir(selection.getRoot()).build();
				try {
					// A commit is passed only when exactly one is selected; otherwise null is
					// passed.
					BlameWindow.open(repository, singlePath(), commits.size() == 1 ? commits.get(0) : null, settings, logs, edtContext);
				} catch (Throwable ex) {
					// The new repository is closed here only if opening the window fails. On
					// success it is handed on to BlameWindow. I/O and operation errors become an
					// error dialog, while any other exception propagates.
					repository.close();
					throw ex;
				}
			}
			catch (IOException | OperationException ex) {
				Dialogs.showError("Blame", "The file can't be blamed.", ex.getMessage(), false, edtContext.getShell());
			}
		});
	}

	public ActionBase createShowChanges() {
		// With no commit selected, the working tree is diffed against HEAD; with one commit, that
		// commit is shown with git show.
		return ActionBase.of("Show Changes", () -> selection.getSelectedCommits().size() <= 1, () -> {
			List<Commit> commits = selection.getSelectedCommits();
			if (commits.isEmpty()) {
				gitText("Show Changes", edtContext, "diff", "HEAD");
			}
			else {
				gitText("Show Changes", edtContext, "show", commits.get(0).getName());
			}
		});
	}

	public ActionBase createCompare() {
		// One commit gives "diff a", and two give "diff a b" in selection order.
		return ActionBase.of("Compare", () -> selection.getSelectedCommits().size() == 1 || selection.getSelectedCommits().size() == 2, () -> {
			List<String> args = new ArrayList<>(Arrays.asList("diff"));
			for (Commit commit : selection.getSelectedCommits()) {
				args.add(commit.getName());
			}
			gitText("Compare", edtContext, args.toArray(new String[0]));
		});
	}

	public ActionBase createDiff() {
		return ActionBase.of("Diff", () -> true, () -> gitText("Diff", edtContext, "diff"));
	}

	public ActionBase createJournal(@NotNull EdtContext edtContext) {
		// Lists the commits reachable from HEAD but from no remote-tracking branch, that is, the
		// commits not yet pushed.
		return ActionBase.of("Journal", () -> true, () -> RepositoryActions.runGit("Journal", selection.getRoot(), edtContext,
				output -> showText("Journal", output.isEmpty() ? "No outgoing commits." : output, edtContext),
				"log", "--date=short", "--format=%h %ad %an  %s", "HEAD", "--not", "--remotes"));
	}

	public ActionBase createReflog(@NotNull EdtContext edtContext) {
		return ActionBase.of("Reflog", () -> true, () -> RepositoryActions.runGit("Reflog", selection.getRoot(), edtContext,
				output -> showText("Reflog", output, edtContext), "reflog", "--date=iso"));
	}

	/** Searches the messages of all commits for the text, ignoring case, and lists the hits. */
	public Consumer<String> getSearchModel() {
		// The search text is matched literally rather than as a pattern. --all searches every ref,
		// not just HEAD.
		return text -> RepositoryActions.runGit("Search", selection.getRoot(), edtContext,
				output -> showText("Search: " + text, output.isEmpty() ? "No commit message contains '" + text + "'." : output, edtContext),
				"log", "--all", "-i", "--fixed-strings", "--grep=" + text, "--date=short", "--format=%h %ad %an  %s");
	}

	private @Nullable String singlePath() {
		List<String> paths = selection.getSelectedPaths();
		// An empty path stands for the root and does not count as a single path.
		return paths.size() == 1 && !paths.get(0).isEmpty() ? paths.get(0) : null;
	}

	/** Runs git with the arguments, limited to the selected paths, and shows its output. */
	private void gitText(String title, EdtContext edtContext, String... args) {
		List<String> command = new ArrayList<>(Arrays.asList(args));
		// The compare options are inserted right after the subcommand. For example,
		// ["diff","HEAD"] with the options ["-w"] becomes ["diff","-w","HEAD"] before the paths
		// are added.
		command.addAll(1, AppServices.settings().getSettings().generalSettings().compareOptions().getGitArguments());
		// "--" keeps the paths from being read as revisions. With no selected paths, the command
		// covers the whole repository.
		command.add("--");
		for (String path : selection.getSelectedPaths()) {
			command.add(path.isEmpty() ? "." : path);
		}
		RepositoryActions.runGit(title, selection.getRoot(), edtContext, output -> showText(title, output.isEmpty() ? "No changes." : output, edtContext), command.toArray(new String[0]));
	}

	/** Shows the text in a window of its own. */
	static void showText(@NotNull String title, @NotNull String text, @NotNull EdtContext edtContext) {
		// The window is a top-level shell on the same display, not a child of the main window, and
		// opens at a fixed 900 by 600 size.
		Shell shell = new Shell(edtContext.getShell().getDisplay(), SWT.SHELL_TRIM);
		shell.setText(title);
		shell.setLayout(new FillLayout());
		StyledText styledText = new StyledText(shell, SWT.READ_ONLY | SWT.H_SCROLL | SWT.V_SCROLL);
		styledText.setText(text);
		shell.setSize(900, 600);
		shell.open();
	}

	/** Asks for a text in a modal dialog; null if cancelled. */
	static @Nullable String prompt(@NotNull String title, @NotNull String label, @NotNull String initial, boolean multiLine) {
		Display display = Display.getDefault();
		// The dialog is owned by the display's active shell and blocks the whole application while
		// open.
		Shell shell = new Shell(display.getActiveShell(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL | SWT.RESIZE);
		shell.setText(title);
		shell.setLayout(new GridLayout(2, false));
		new Label(shell, SWT.NONE).setText(label);
		// An empty label fills the second grid column, so the text field starts on its own row
		// spanning both columns.
		new Label(shell, SWT.NONE);
		Text text = new Text(shell, SWT.BORDER | (multiLine ? SWT.MULTI | SWT.WRAP | SWT.V_SCROLL : SWT.SINGLE));
		GridData data = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);
		data.widthHint = 400;
		data.heightHint = multiLine ? 120 : SWT.DEFAULT;
		text.setLayoutData(data);
		text.setText(initial);
		// A one-line default (e.g. the revision ".") is replaced by what the user types.
		if (!multiLine) {
			text.selectAll();
		}
		// A one-element array lets the OK listener store the text. It stays null when the dialog
		// is closed with Cancel or the window button.
		String[] result = new String[1];
		Button ok = new Button(shell, SWT.PUSH);
		ok.setText("OK");
		ok.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false));
		ok.addListener(SWT.Selection, e -> {
			result[0] = text.getText();
			shell.close();
		});
		Button cancel = new Button(shell, SWT.PUSH);
		cancel.setText("Cancel");
		cancel.addListener(SWT.Selection, e -> shell.close());
		// A multi-line field gets no default button, so Enter inserts a newline there instead of
		// confirming.
		shell.setDefaultButton(multiLine ? null : ok);
		shell.pack();
		// result[0] is read only after runModal returns.
		WarningDialog.runModal(shell);
		return result[0];
	}
}
