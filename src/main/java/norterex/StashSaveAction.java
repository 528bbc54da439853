/*
 * Collects a stash message and the include-untracked choice in a modal dialog, then passes them to
 * StashOperations.save together with the shared options and the context's command runner. The
 * action is enabled only when the provider has a repository node whose state is not bare. The
 * checkbox starts from options.isAddUntracked(), and only pressing Stash writes the new choice
 * back, so it carries over to the next dialog. Cancelling or closing the dialog leaves the message
 * null, and nothing is stashed.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/** Local > Save Stash: asks for a message and whether to include untracked files, then stashes. */
public final class StashSaveAction extends BaseAction<CurrentEntryProvider> {
	private final StashOptions options;

	public StashSaveAction(CurrentEntryProvider provider, StashOptions options, ActionContext context) {
		super(provider, context);
		this.options = options;
		update();
	}

	@Override
	protected boolean isEnabled(CurrentEntryProvider provider) {
		return provider.getRepoNode() != null && !provider.getState().isBare();
	}

	@Override
	protected void performAction(CurrentEntryProvider provider) {
		RepoNode repoNode = provider.getRepoNode();
		// isEnabled already checks the node, but it is read again here; without a node the dialog
		// is not shown.
		if (repoNode == null) {
			return;
		}
		String message = ask(context.getEdtContext().getShell());
		if (message != null) {
			StashOperations.save(repoNode, message, options, context.getCommandRunner());
		}
	}

	/** The stash message, or null if cancelled; the untracked choice goes to the options. */
	private String ask(Shell parent) {
		Shell shell = new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		shell.setText(StashText.getSaveName());
		// Two columns: the label and text field share the first row, the checkbox spans both
		// columns (2, 1), and Stash and Cancel fill the last row.
		shell.setLayout(new GridLayout(2, false));
		new Label(shell, SWT.NONE).setText("Message:");
		Text text = new Text(shell, SWT.BORDER);
		GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false);
		// The preferred width of the text field, which pack() uses to size the dialog.
		data.widthHint = 360;
		text.setLayoutData(data);
		Button untracked = new Button(shell, SWT.CHECK);
		untracked.setText("Include untracked files");
		untracked.setSelection(options.isAddUntracked());
		untracked.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		Button save = new Button(shell, SWT.PUSH);
		save.setText("Stash");
		Button cancel = new Button(shell, SWT.PUSH);
		cancel.setText("Cancel");
		// A one-element array lets the listener lambda set the result, because a captured local
		// must be effectively final; it stays null unless Stash is pressed.
		String[] result = {null};
		save.addListener(SWT.Selection, e -> {
			// A message that is empty or only whitespace becomes "WIP"; any other message is
			// trimmed, so "  fix  " becomes "fix".
			result[0] = text.getText().trim().isEmpty() ? "WIP" : text.getText().trim();
			options.setAddUntracked(untracked.getSelection());
			shell.dispose();
		});
		cancel.addListener(SWT.Selection, e -> shell.dispose());
		// Pressing Enter in the dialog triggers Stash.
		shell.setDefaultButton(save);
		shell.pack();
		// result[0] is read after runModal returns, so it is non-null only if Stash was pressed
		// before that.
		WarningDialog.runModal(shell);
		return result[0];
	}
}
