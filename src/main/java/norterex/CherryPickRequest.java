/*
 * Dialog that collects a cherry-pick. It prefills the commit field with the suggested commits and
 * lets the user enter a mainline parent. It shows a Commit box only when commitOption is set, plus
 * an append-SHA box, both seeded from settings. On confirm, read parses the parent and resolves
 * each entered revision in the repository. A problem is shown in the error label and keeps the
 * dialog open, while valid input stores the options back to settings and closes it; callers then
 * read the results through the getters.
 */
package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.miratra.common.gui.DialogOwner;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.storage.file.FileRepositoryBuilder;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;

/**
 * Branch > Cherry-Pick: asks for the commits (ids or refs, separated by blanks), the mainline
 * parent of a merge commit, and whether to commit and append the SHA.
 */
public final class CherryPickRequest extends ConfirmationDialog {
	private final RepoNode repo;
	private final boolean commitOption;
	private final List<Commit> suggested;
	private final Settings settings;
	private Text revisions;
	private Text parent;
	private Label error;
	private CheckboxControl commitBox;
	private CheckboxControl appendShaBox;
	/**
	 * Refilled by each read, so a retried confirm does not keep commits from an earlier attempt.
	 */
	private final List<Commit> commits = new ArrayList<>();
	private Integer parentNumber;
	private boolean commit;
	private boolean appendSha;

	public CherryPickRequest(@NotNull RepoNode repo, boolean commitOption, ServiceHub treeModel, ActionContext window, DialogOwner dialogOwner,
			@NotNull List<Commit> suggested, @NotNull Settings settings, @NotNull EdtContext context) {
		super(DialogType.QUESTION, CherryPickText.getRawName(), "Which commits do you want to cherry-pick?",
				"Enter commit ids or refs, separated by blanks, oldest first.", context);
		this.repo = repo;
		this.commitOption = commitOption;
		this.suggested = suggested;
		this.settings = settings;
	}

	@Override
	protected Control createDialogArea(Composite parentComposite, int style, UiTransaction transaction) {
		Composite panel = new Composite(parentComposite, style);
		// Two columns, a label and a field per row; the message area, check boxes and error label
		// span both.
		panel.setLayout(new GridLayout(2, false));
		Control area = super.createDialogArea(panel, SWT.NONE, transaction);
		area.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1));
		new Label(panel, SWT.NONE).setText("Commits:");
		revisions = new Text(panel, SWT.BORDER);
		revisions.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		StringBuilder text = new StringBuilder();
		for (Commit id : suggested) {
			// Joined with single blanks, matching how read splits the text; two suggestions give
			// "first second".
			text.append(text.length() > 0 ? " " : "").append(id.getName());
		}
		revisions.setText(text.toString());
		new Label(panel, SWT.NONE).setText("Mainline parent:");
		parent = new Text(panel, SWT.BORDER);
		parent.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		if (commitOption) {
			commitBox = new CheckboxControl("Commit", panel);
			commitBox.setSelected(CherryPickAction.getCommitOption(settings));
			commitBox.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		}
		appendShaBox = new CheckboxControl(CherryPickText.getAppendShaLabel(), panel);
		appendShaBox.setSelected(CherryPickAction.getAppendSha(settings));
		appendShaBox.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		error = new Label(panel, SWT.WRAP);
		error.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		return panel;
	}

	@Override
	protected void buttonPressed(int buttonId) {
		// Only confirm is validated; other buttons go straight to super without reading the
		// fields.
		if (buttonId == AbstractCallback.OPTION_CONFIRM) {
			String problem = read();
			if (problem != null) {
				error.setText(problem);
				error.getParent().layout();
				// Returning before super keeps the dialog open, so the user can correct the input.
				return;
			}
			// Without the Commit box, commit is false.
			commit = commitBox != null && commitBox.isSelected();
			appendSha = appendShaBox.isSelected();
			// The commit setting is saved only when the box was shown, so a dialog without it
			// leaves the stored choice unchanged.
			if (commitBox != null) {
				CherryPickAction.setCommitOption(commit, settings);
			}
			CherryPickAction.setAppendSha(appendSha, settings);
		}
		super.buttonPressed(buttonId);
	}

	/** Resolves the entered revisions; returns the problem, or null. */
	private String read() {
		commits.clear();
		String number = parent.getText().trim();
		try {
			// A blank field means no mainline parent; non-numeric text such as "1st" is reported
			// as a problem.
			parentNumber = number.isEmpty() ? null : Integer.valueOf(number);
		}
		catch (NumberFormatException e) {
			return "The mainline parent must be a number.";
		}
		// Finds the git directory starting from the repository directory; it is closed once the
		// revisions are resolved.
		try (Repository git = new FileRepositoryBuilder().findGitDir(repo.getDirectory()).build()) {
			// Splitting the trimmed text on whitespace runs gives one empty token for blank input,
			// which is skipped below; "a  b" gives two revisions.
			for (String revision : revisions.getText().trim().split("\\s+")) {
				if (revision.isEmpty()) {
					continue;
				}
				// ^{commit} peels a tag or branch name to the commit it points at.
				ObjectId id = git.resolve(revision + "^{commit}");
				if (id == null) {
					// Stops at the first unknown revision; commits resolved before it stay in the
					// list.
					return "Unknown commit: " + revision;
				}
				commits.add(ObjectIds.toCommit(id));
			}
		}
		catch (IOException | RuntimeException e) {
			// Falls back to the exception's string when it has no message.
			return e.getMessage() != null ? e.getMessage() : e.toString();
		}
		// Input that is all blanks resolves nothing and is reported here.
		return commits.isEmpty() ? "Enter at least one commit." : null;
	}

	public void start(@NotNull AbstractCallback callback) {
		show(callback);
	}

	@NotNull
	public List getCommits() {
		return commits;
	}

	public Integer getParentNumber() {
		return parentNumber;
	}

	public boolean isCommit() {
		return commit;
	}

	public boolean isAppendSha() {
		return appendSha;
	}
}
