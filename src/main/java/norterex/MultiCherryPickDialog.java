/*
 * Extends a confirmation dialog so its area holds the base message, one radio button per parent
 * line, and optional Commit and append-sha checkboxes. buttonPressed copies that widget state into
 * fields. Callers build the lines with nodes and may call addAppendShaOption before the dialog
 * area is built. Afterwards they read getParentNumber and isAppendSha, while the commit choice
 * lands in the caller's array.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Cherry-pick or revert of a merge commit: the user chooses the mainline parent (git cherry-pick -m, git revert -m), and
 * whether to commit when a flag array is given.
 */
public final class MultiCherryPickDialog extends ConfirmationDialog {
	private final List<String> parents;
	@Nullable
	private final boolean[] commitFlag;
	private final List<Button> choices = new ArrayList<>();
	private CheckboxControl commitBox;
	private CheckboxControl appendShaBox;
	private String appendShaLabel;
	private boolean appendShaDefault;
	/**
	 * One-based, as git's -m option takes it; null until a button is pressed with a parent
	 * selected.
	 */
	private Integer parentNumber;
	private boolean appendSha;

	private MultiCherryPickDialog(@NotNull String title, @NotNull String message, @NotNull List<String> parents, @Nullable boolean[] commitFlag, @NotNull EdtContext context) {
		super(DialogType.QUESTION, title, "The commit is a merge commit.", message, context);
		this.parents = parents;
		this.commitFlag = commitFlag;
	}

	@NotNull
	public static MultiCherryPickDialog create(@NotNull List<String> parents, @Nullable boolean[] commitFlag, @NotNull EdtContext context) {
		return create(CherryPickText.getRawName(), "Which parent is the mainline, the side the changes are taken relative to?", parents, commitFlag, context);
	}

	/** The same choice for another command taking a merge commit's parent (e.g. git revert -m). */
	@NotNull
	public static MultiCherryPickDialog create(@NotNull String title, @NotNull String message, @NotNull List<String> parents, @Nullable boolean[] commitFlag, @NotNull EdtContext context) {
		return new MultiCherryPickDialog(title, message, parents, commitFlag, context);
	}

	/** One line per parent: its short id and subject, in parent order. */
	@NotNull
	public static List<String> nodes(@NotNull List<CommitListing> parents) {
		List<String> lines = new ArrayList<>();
		for (CommitListing parent : parents) {
			// The first seven characters of the full object id serve as the short id.
			lines.add(parent.getCommit().getName().substring(0, 7) + " " + parent.getSubject());
		}
		return lines;
	}

	/**
	 * Only takes effect if called before createDialogArea, which builds the checkbox from these
	 * two fields.
	 */
	public void addAppendShaOption(@NotNull String label, boolean selected) {
		appendShaLabel = label;
		appendShaDefault = selected;
	}

	public void onConfirm(@NotNull AbstractCallback callback) {
		show(callback);
	}

	@Override
	protected Control createDialogArea(Composite parent, int style, UiTransaction transaction) {
		Composite panel = new Composite(parent, style);
		panel.setLayout(new GridLayout(1, false));
		super.createDialogArea(panel, SWT.NONE, transaction).setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		for (String line : parents) {
			Button choice = new Button(panel, SWT.RADIO);
			choice.setText(line);
			// Only the first parent starts selected, so confirming without a change picks parent
			// 1.
			choice.setSelection(choices.isEmpty());
			choices.add(choice);
		}
		if (commitFlag != null) {
			commitBox = new CheckboxControl("Commit", panel);
			commitBox.setSelected(true);
		}
		if (appendShaLabel != null) {
			appendShaBox = new CheckboxControl(appendShaLabel, panel);
			appendShaBox.setSelected(appendShaDefault);
		}
		return panel;
	}

	@Override
	protected void buttonPressed(int buttonId) {
		// Radio buttons hold one selection, so the loop leaves the one-based index of the chosen
		// one; the second button gives 2.
		for (int i = 0; i < choices.size(); i++) {
			if (choices.get(i).getSelection()) {
				parentNumber = i + 1;
			}
		}
		// Captured on any button, Cancel included, before the base class handles the press.
		appendSha = appendShaBox != null && appendShaBox.isSelected();
		if (commitFlag != null) {
			commitFlag[0] = commitBox.isSelected();
		}
		super.buttonPressed(buttonId);
	}

	public Integer getParentNumber() {
		return parentNumber;
	}

	public boolean isAppendSha() {
		return appendSha;
	}
}
