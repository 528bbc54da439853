package norterex;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * A message text field without header (when the title is null). The ignored files provider and
 * the dependency registry say which paths of the repository it leaves out and watches.
 */
class MessageEditor implements EditorEvent, ControlOwner, TextComponent {
	private final StyledText text;
	private final List<EditorListener> listeners = new CopyOnWriteArrayList<>();
	private DependencyRegistry dependencyRegistry;
	private ValueProvider ignoredFilesProvider;

	MessageEditor(String title, boolean singleLine, int preferredHeight, RepositoryState repository, EdtContext context, Composite parent) {
		text = new StyledText(parent, SWT.BORDER | (singleLine ? SWT.SINGLE : SWT.MULTI | SWT.WRAP | SWT.V_SCROLL));
		if (title != null) {
			text.setToolTipText(title);
		}
		text.setData("preferredHeight", preferredHeight);
		text.addModifyListener(event -> {
			for (EditorListener listener : listeners) {
				listener.editorChanged(this);
			}
		});
	}

	void setEnabled(boolean enabled) {
		text.setEnabled(enabled);
	}

	void setDependencyRegistry(DependencyRegistry dependencyRegistry) {
		this.dependencyRegistry = dependencyRegistry;
	}

	void setIgnoredFilesProvider(ValueProvider ignoredFilesProvider) {
		this.ignoredFilesProvider = ignoredFilesProvider;
	}

	void addChangeListener(EditorListener listener) {
		listeners.add(listener);
	}

	String getText() {
		return text.getText();
	}

	void setText(String message) {
		text.setText(message != null ? message : "");
	}

	@Override
	public Control getControl() {
		return text;
	}

	@Override
	public void focus() {
		text.setFocus();
	}
}
