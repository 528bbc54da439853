/*
 * Builds a message box that lists a selection's file paths and passes the user's answer to a
 * callback as a confirm or cancel option. The box is shown, and blocks until closed, at the moment
 * setCallback is called, so the callback runs before setCallback returns.
 */
package norterex;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.MessageBox;

/**
 * Asks to confirm the files of a selection and hands the confirmed choice to its callback.
 */
final class UnstageTask {
	private final String title;
	private final String description;
	private final String selectDescription;
	private final String actionName;
	private final ChangeSelection selection;
	private final EdtContext edtContext;

	UnstageTask(String title, String description, String selectDescription, String actionName, ChangeSelection selection, UnstageHost.Operations operations, String helpId, Image icon, EdtContext edtContext) {
		this.title = title;
		this.description = description;
		this.selectDescription = selectDescription;
		this.actionName = actionName;
		this.selection = selection;
		this.edtContext = edtContext;
	}

	public ChangeSelection getSelection() {
		return selection;
	}

	/** Shows the files and passes the chosen option to the callback. */
	public void setCallback(AbstractCallback callback) {
		List<RepoPath> paths = selection.getPaths();
		// The message is the description, a blank line, the select text, then one path per line;
		// paths "a/b" and "c" give "sel\n\na/b\nc" after the header. An empty selection leaves
		// only the header.
		StringBuilder text = new StringBuilder(description).append("\n\n").append(selectDescription).append('\n');
		for (RepoPath path : paths) {
			text.append('\n').append(path.getPath());
		}
		MessageBox box = new MessageBox(edtContext.getShell(), SWT.OK | SWT.CANCEL | SWT.ICON_QUESTION);
		box.setText(title + " - " + actionName);
		box.setMessage(text.toString());
		// Only OK gives OPTION_CONFIRM; Cancel or closing the window gives OPTION_CANCEL.
		callback.handleOption(box.open() == SWT.OK ? AbstractCallback.OPTION_CONFIRM : AbstractCallback.OPTION_CANCEL);
	}
}
