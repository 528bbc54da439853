/*
 * Builds a modal SWT dialog that lists the remotes and offers force and tag check boxes. Pressing
 * Push records a PushSession holding one PushParams for the repository. run checks the session
 * only after WarningDialog.runModal returns, and a non-null session is the only sign of
 * confirmation. The caller then reads it through getSession.
 */
package norterex;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * The Push dialog: the remote to push the branches to, force and tags. Confirming builds the
 * session of the push task.
 */
final class PushDialog {
	private final List remotes;
	private final List<Branch> branches;
	private final BranchEntry entry;
	private final PushPreferences resolver;
	private final EdtContext context;
	/**
	 * Stays null until Push is pressed; Cancel or closing the window leaves it null, so the
	 * confirm option is never sent.
	 */
	private PushSession session;

	PushDialog(@NotNull List remotes, @NotNull List<Branch> branches, @NotNull BranchEntry entry, @NotNull PushPreferences resolver, @NotNull EdtContext context) {
		this.remotes = remotes;
		this.branches = branches;
		this.entry = entry;
		this.resolver = resolver;
		this.context = context;
	}

	PushSession getSession() {
		return session;
	}

	void run(@NotNull AbstractCallback callback) {
		final Shell shell = new Shell(Dialogs.getParentShell(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		shell.setText("Push");
		shell.setLayout(new GridLayout(2, false));
		new Label(shell, SWT.NONE).setText("Push " + branches.size() + " branch(es)/tag(s) to:");
		final org.eclipse.swt.widgets.List list = new org.eclipse.swt.widgets.List(shell, SWT.BORDER | SWT.SINGLE);
		list.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		for (Object remote : remotes) {
			list.add(((UrlEntry) remote).getDisplayName());
		}
		// Preselects the first remote so the user can push without picking one.
		list.select(0);
		final Button force = new Button(shell, SWT.CHECK);
		force.setText("Force (replace the remote branches)");
		force.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1));
		final Button tags = new Button(shell, SWT.CHECK);
		tags.setText("Push all tags");
		tags.setSelection(resolver.shouldPushTags());
		tags.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1));
		final Button ok = new Button(shell, SWT.PUSH);
		ok.setText("Push");
		final Button cancel = new Button(shell, SWT.PUSH);
		cancel.setText("Cancel");
		ok.addListener(SWT.Selection, e -> {
			final Map<Branch, Object> refSpecs = new LinkedHashMap<>();
			for (Branch branch : branches) {
				// Each branch maps to a null target, and the LinkedHashMap keeps the branches in
				// the dialog's order.
				refSpecs.put(branch, null);
			}
			// getSelectionIndex returns -1 when no row is selected, and Math.max turns that into
			// the first remote.
			final UrlEntry remote = (UrlEntry) remotes.get(Math.max(0, list.getSelectionIndex()));
			session = new PushSession(null);
			// The force box is passed twice: into PushOptions as overwriteAllowed and into
			// PushParams as force.
			session.add(new PushParams(entry, remote.getEntry(), new PushOptions(refSpecs, force.getSelection()), force.getSelection(), tags.getSelection()));
			shell.close();
		});
		cancel.addListener(SWT.Selection, e -> shell.close());
		shell.setDefaultButton(ok);
		shell.pack();
		WarningDialog.runModal(shell);
		if (session != null) {
			callback.handleOption(AbstractCallback.OPTION_CONFIRM);
		}
	}
}
