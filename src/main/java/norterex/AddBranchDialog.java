/*
 * Shows a modal dialog with a name field and three check boxes, and validates the name on every
 * edit. On OK it copies the widget values into plain fields, which the BranchModel getters return
 * afterwards. The static show opens the dialog and, only if the user confirms, passes it as the
 * model to AddBranchAction along with an AddBranchOwner. Tracking is offered only when a remote
 * branch was given.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Branch > Add Branch: asks for the new branch's name, whether it tracks the start point (merging
 * or rebasing on pull) and whether it is checked out; confirming adds it through AddBranchAction.
 */
final class AddBranchDialog extends BaseDialog implements BranchModel {
	private final BranchNameSource names;
	private final boolean trackable;
	private Text nameText;
	private Button trackButton;
	private Button mergeButton;
	private Button checkoutButton;
	/**
	 * Starts empty; show may preset it before open, and createControl copies it into the text
	 * field.
	 */
	private String name = "";
	private boolean tracking;
	private boolean merge;
	private boolean checkout;

	/**
	 * Opens the dialog for startPoint; trackable when the start point is a remote branch, whose
	 * suggested local name is then preset.
	 */
	static void show(@NotNull ActionContext context, @NotNull ContentKey repository, @NotNull CommitRef startPoint, @Nullable Branch remoteBranch, @NotNull BranchNameSource names, @NotNull RepositoryConfig settings) {
		AddBranchDialog dialog = new AddBranchDialog(context.getParentComponent(), names, remoteBranch != null);
		if (remoteBranch != null) {
			dialog.name = names.suggestBranchName(remoteBranch);
		}
		if (dialog.open() == OK) {
			// The checkout flag is read after open returns, so it holds the value copied in
			// onConfirm.
			new AddBranchAction(new AddBranchOwner(context, repository, startPoint, dialog.checkout, settings), dialog).handleOption(OK);
		}
	}

	private AddBranchDialog(@NotNull EdtContext parent, @NotNull BranchNameSource names, boolean trackable) {
		super(SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL | SWT.RESIZE, Labels.getAddBranchName(), Labels.getAddBranchDescription(), parent);
		this.names = names;
		this.trackable = trackable;
		setTitle(Labels.getAddBranchName());
	}

	@Override
	protected @NotNull Control createControl(@NotNull Composite parent) {
		Composite panel = new Composite(parent, SWT.NONE);
		panel.setLayout(new GridLayout(2, false));
		new Label(panel, SWT.NONE).setText("Branch name:");
		nameText = new Text(panel, SWT.BORDER);
		nameText.setText(name);
		nameText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		nameText.addListener(SWT.Modify, e -> validate());
		// Track starts checked and enabled only when trackable, so with no remote branch it stays
		// off and greyed.
		trackButton = checkBox(panel, "Track the start point", trackable);
		trackButton.setEnabled(trackable);
		mergeButton = checkBox(panel, "Merge on pull (else rebase)", true);
		checkoutButton = checkBox(panel, "Check out the new branch", true);
		// Merge follows track because the pull mode is written only for a tracking branch.
		trackButton.addListener(SWT.Selection, e -> mergeButton.setEnabled(trackButton.getSelection()));
		// Sets merge's starting state to match track's initial state.
		mergeButton.setEnabled(trackable);
		return panel;
	}

	private static Button checkBox(Composite panel, String text, boolean selected) {
		Button button = new Button(panel, SWT.CHECK);
		button.setText(text);
		button.setSelection(selected);
		button.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		return button;
	}

	@Override
	protected void initShell(@NotNull Shell shell) {
		super.initShell(shell);
		// Validating once at open shows the message for an empty or clashing preset name before
		// any typing.
		validate();
	}

	/** Null if name can be added, else why not. */
	static String check(String name, BranchNameSource names) {
		// Checks run in order: empty, ref-name syntax, then a clash with an existing local name;
		// the first error found is returned.
		if (name.isEmpty()) {
			return "Please enter the branch name.";
		}
		String error = BranchNameSupport.validateRefName(name);
		return error != null ? error : names.checkNewLocalName(name);
	}

	private void validate() {
		// The name is trimmed, so "  dev " is checked as "dev", matching what onConfirm stores.
		String error = check(nameText.getText().trim(), names);
		setErrorMessage(error, error == null);
	}

	@Override
	protected void onConfirm() {
		// Values are copied out of the widgets before super.onConfirm, so the getters answer from
		// fields rather than controls.
		name = nameText.getText().trim();
		tracking = trackButton.getSelection();
		merge = mergeButton.getSelection();
		checkout = checkoutButton.getSelection();
		super.onConfirm();
	}

	@Override
	public String getBranchName() {
		return name;
	}

	@Override
	public boolean isMergeBranch() {
		return merge;
	}

	@Override
	public boolean isTracking() {
		return tracking;
	}
}
