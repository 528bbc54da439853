package norterex;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 * The commit message field of the Commit dialog and of the main window's Commit Message view: a
 * header label (none without a title) and a styled text with spell checking. A message of only
 * white space counts as no message. Each edit is reported to the change listeners. The ignored
 * files provider and the dependency registry say which paths of the repository it leaves out and
 * watches.
 */
final class CommitMessageEditor implements EditorEvent, ControlOwner, TextComponent {
	private final Label header;
	private final StyledText text;
	private final List<EditorListener> listeners = new CopyOnWriteArrayList<EditorListener>();
	/** The paths selected for the commit, whose parts completion leaves out. */
	SelectedFilesSupplier pathSelection;
	private DependencyRegistry dependencyRegistry;
	private ValueProvider ignoredFilesProvider;

	/** grow: the field takes the grid's spare height. */
	CommitMessageEditor(String title, boolean grow, int preferredHeight, Project project, EdtContext context, Composite parent) {
		header = title != null ? new Label(parent, SWT.NONE) : null;
		if (header != null) {
			header.setText(title + ":");
		}
		text = new StyledText(parent, SWT.BORDER | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
		final GridData data = new GridData(SWT.FILL, SWT.FILL, true, grow);
		data.heightHint = preferredHeight;
		text.setLayoutData(data);
		// Attached once the window is built: the main window sets up its spell checking after its views.
		text.getDisplay().asyncExec(() -> {
			if (!text.isDisposed()) {
				SpellSupport.attach(text, context);
			}
		});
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
		if (header != null) {
			header.setEnabled(enabled);
		}
		text.setEnabled(enabled);
	}

	void setDependencyRegistry(DependencyRegistry dependencyRegistry) {
		this.dependencyRegistry = dependencyRegistry;
	}

	void setIgnoredFilesProvider(ValueProvider ignoredFilesProvider) {
		this.ignoredFilesProvider = ignoredFilesProvider;
	}

	String getText() {
		return text.getText();
	}

	void setText(String message) {
		setMessage(message);
	}

	/** The message, or null when only white space was entered. */
	String getMessage() {
		final String message = text.getText();
		return message.trim().isEmpty() ? null : message;
	}

	void setMessage(String message) {
		text.setText(message != null ? message : "");
	}

	/** Ctrl+Up and Ctrl+Down step through the earlier commit messages of the history. */
	void setHistory(CommitHistory history) {
		final int[] position = {-1};
		text.addListener(SWT.KeyDown, event -> {
			if ((event.stateMask & SWT.MOD1) == 0 || event.keyCode != SWT.ARROW_UP && event.keyCode != SWT.ARROW_DOWN) {
				return;
			}
			final List<String> messages = history.getMessages();
			final int next = position[0] + (event.keyCode == SWT.ARROW_UP ? 1 : -1);
			if (next >= 0 && next < messages.size()) {
				position[0] = next;
				setMessage(messages.get(next));
			}
			event.doit = false;
		});
	}

	/** The dialog's supplier of the selected files. */
	void setAmendInfo(AmendInfo amendInfo) {
		this.pathSelection = amendInfo;
	}

	/** Redraws the field, e.g. after its text was set from outside. */
	void refresh() {
		text.redraw();
		text.getParent().layout(true);
	}

	StyledText getTextWidget() {
		return text;
	}

	@Override
	public Control getControl() {
		return text;
	}

	@Override
	public void focus() {
		text.setFocus();
	}

	Control getHeader() {
		return header;
	}
}
