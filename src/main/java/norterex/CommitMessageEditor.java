package norterex;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 * The commit message field: a header label and a styled text. A message of only white space
 * counts as no message. Each edit is reported to the change listeners.
 */
final class CommitMessageEditor implements EditorEvent {
	/** The paths chosen for the commit, whose parts completion leaves out. */
	interface PathSelection {
		Set getPaths();
	}

	private final Label header;
	private final StyledText text;
	private final String title;
	private final List<EditorListener> listeners = new CopyOnWriteArrayList<EditorListener>();
	PathSelection pathSelection;

	CommitMessageEditor(String title, boolean multiLine, int preferredHeight, Project project, EdtContext context, Composite parent) {
		this.title = title;
		header = new Label(parent, SWT.NONE);
		header.setText(title + ":");
		text = new StyledText(parent, SWT.BORDER | (multiLine ? SWT.MULTI | SWT.WRAP | SWT.V_SCROLL : SWT.SINGLE));
		final GridData data = new GridData(SWT.FILL, SWT.FILL, true, multiLine);
		data.heightHint = preferredHeight;
		text.setLayoutData(data);
		text.addModifyListener(event -> {
			for (EditorListener listener : listeners) {
				listener.editorChanged(this);
			}
		});
	}

	void register(ControlGroup group) {
		group.add(text);
	}

	void addChangeListener(EditorListener listener) {
		listeners.add(listener);
	}

	void setEnabled(boolean enabled) {
		header.setEnabled(enabled);
		text.setEnabled(enabled);
	}

	/** The message, or null when only white space was entered. */
	String getMessage() {
		final String message = text.getText();
		return message.trim().isEmpty() ? null : message;
	}

	void setMessage(String message) {
		text.setText(message != null ? message : "");
	}

	/** With amend info the header tells that the message replaces the amended commit's. */
	void setAmendInfo(AmendInfo amendInfo) {
		header.setText(title + (amendInfo != null ? " (amend):" : ":"));
	}

	void setPathSelection(PathSelection pathSelection) {
		this.pathSelection = pathSelection;
	}

	/** Redraws the field, e.g. after its text was set from outside. */
	void refresh() {
		text.redraw();
		text.getParent().layout(true);
	}

	StyledText getTextWidget() {
		return text;
	}

	Control getHeader() {
		return header;
	}
}
