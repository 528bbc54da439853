package norterex;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The Log window's Mercurial actions of its Branch menu: Close (the selected head gets a closing
 * commit, hg commit --close-branch), Change Phase (hg phase to the phase chosen) and Set Phase to
 * Draft. They work on the selected revisions, else on the revision asked for.
 */
public final class MercurialActions {
	static final String[] PHASES = {"public", "draft", "secret"};

	private MercurialActions() {
	}

	/** Registers the actions for the repository at root; selection gives the selected revisions. */
	public static void register(@NotNull ActionRegistry actions, @NotNull File root, @NotNull Supplier<List<String>> selection) {
		actions.register(action("Close", root, () -> {
			final String revision = revisions(selection, "Close", 1);
			final String message = revision != null ? LogActions.prompt("Close", "Message of the commit that closes the head:", "Close branch " + hg(root, "log", "-r", revision, "-T", "{branch}"), false) : null;
			return message == null || message.trim().isEmpty() ? null : () -> closeHead(root, revision, message.trim());
		}), LogActionIds.CLOSE);
		actions.register(action("Change Phase", root, () -> {
			final String revisions = revisions(selection, "Change Phase", Integer.MAX_VALUE);
			final String phase = revisions != null ? choosePhase(hg(root, "log", "-r", revisions, "-l", "1", "-T", "{phase}")) : null;
			return phase == null ? null : () -> changePhase(root, phase, revisions);
		}), LogActionIds.CHANGE_PHASE);
		actions.register(action(PhaseText.phaseOperationLabel(), root, () -> {
			final String revisions = revisions(selection, PhaseText.phaseOperationLabel(), Integer.MAX_VALUE);
			return revisions == null ? null : () -> changePhase(root, "draft", revisions);
		}), LogActionIds.PHASE_OPERATION);
	}

	interface Job {
		void run() throws OperationException;
	}

	/** An action for hg repositories: ask gives the job (null: cancelled), which runs on a thread; its error is shown. */
	private static ActionBase action(String title, File root, Asker ask) {
		return new ActionBase(title) {
			@Override
			protected boolean isApplicable() {
				return new File(root, ".hg").isDirectory();
			}

			@Override
			protected void perform() {
				try {
					final Job job = ask.ask();
					if (job == null) {
						return;
					}
					new Thread(() -> {
						try {
							job.run();
							RepositoryRefresh.schedule(root, RefreshScope.DEFAULT);
							RepositoryRefresh.flush();
						}
						catch (OperationException e) {
							Display.getDefault().asyncExec(() -> Dialogs.showError(title, e.getMessage(), e.getDetails(), false, null));
						}
					}, "hg " + title).start();
				}
				catch (OperationException e) {
					Dialogs.showError(title, e.getMessage(), e.getDetails(), false, null);
				}
			}
		};
	}

	interface Asker {
		@Nullable
		Job ask() throws OperationException;
	}

	/** The selected revisions as one revset (at most max), else the revision or revset asked for; null if none. */
	@Nullable
	private static String revisions(Supplier<List<String>> selection, String title, int max) {
		final List<String> selected = selection.get();
		if (selected.size() > max) {
			Dialogs.showWarning(title, "Select one commit.", null, false, null);
			return null;
		}
		final String revision = selected.isEmpty() ? LogActions.prompt(title, "Revision:", ".", false) : String.join(" + ", selected);
		return revision == null || revision.trim().isEmpty() ? null : revision.trim();
	}

	/** Asks for the phase, the current one chosen first; null if cancelled. */
	@Nullable
	private static String choosePhase(String current) {
		final Shell shell = new Shell(Display.getDefault().getActiveShell(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		shell.setText("Change Phase");
		shell.setLayout(new GridLayout());
		new Label(shell, SWT.NONE).setText("Phase of the selected commits (now " + current + "):");
		final List<Button> choices = new ArrayList<>();
		for (String phase : PHASES) {
			final Button choice = new Button(shell, SWT.RADIO);
			choice.setText(phase);
			choice.setSelection(phase.equals(current));
			choices.add(choice);
		}
		final String[] result = new String[1];
		final Button ok = new Button(shell, SWT.PUSH);
		ok.setText("Change Phase");
		ok.addListener(SWT.Selection, e -> {
			for (Button choice : choices) {
				result[0] = choice.getSelection() ? choice.getText() : result[0];
			}
			shell.close();
		});
		final Button cancel = new Button(shell, SWT.PUSH);
		cancel.setText("Cancel");
		cancel.addListener(SWT.Selection, e -> shell.close());
		shell.setDefaultButton(ok);
		shell.pack();
		WarningDialog.runModal(shell);
		return result[0];
	}

	/** hg phase: moves the revisions to the phase; draft and secret are forced, as they move back. */
	static void changePhase(@NotNull File root, @NotNull String phase, @NotNull String... revisions) throws OperationException {
		final List<String> args = new ArrayList<>(List.of("phase", "--" + phase));
		if (!phase.equals("public")) {
			args.add("--force");
		}
		for (String revision : revisions) {
			args.add("-r");
			args.add(revision);
		}
		hg(root, args.toArray(new String[0]));
	}

	/**
	 * Closes the head at revision with hg commit --close-branch: the working directory goes to it
	 * for the commit and back to where it was, unless that was the head closed.
	 */
	static void closeHead(@NotNull File root, @NotNull String revision, @NotNull String message) throws OperationException {
		if (!hg(root, "status", "-mard").isEmpty()) {
			throw new OperationException("The working directory has local changes. Please commit or shelve them first.");
		}
		final String original = hg(root, "log", "-r", ".", "-T", "{node}");
		final String head = hg(root, "log", "-r", revision, "-T", "{node}");
		if (!hg(root, "log", "-r", head + " and head()", "-T", "{node}").equals(head)) {
			throw new OperationException("Only a head can be closed; " + revision + " has children on its branch.");
		}
		hg(root, "update", "-q", "-r", head);
		try {
			hg(root, "commit", "--close-branch", "-m", message);
		}
		finally {
			if (!original.equals(head)) {
				hg(root, "update", "-q", "-r", original);
			}
		}
	}

	/** Runs hg in root and returns its trimmed output; a failure throws with hg's error output. */
	@NotNull
	static String hg(@NotNull File root, @NotNull String... args) throws OperationException {
		final List<String> command = new ArrayList<>(List.of(SvnHgActions.hg(), "--noninteractive"));
		command.addAll(List.of(args));
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		final ByteArrayOutputStream err = new ByteArrayOutputStream();
		try {
			if (ProcessRunner.execute(command, root, out, err) != 0) {
				throw new OperationException("hg " + args[0] + " has failed.", err.toString(StandardCharsets.UTF_8).trim());
			}
		}
		catch (CommandException e) {
			throw new OperationException("hg could not be run: " + e.getMessage());
		}
		return out.toString(StandardCharsets.UTF_8).trim();
	}
}
