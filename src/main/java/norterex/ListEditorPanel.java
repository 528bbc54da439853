package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A labelled single-selection list of items. Subclasses say how an item reads by overriding the
 * one hook they need: getItemText passes down getDisplayText, getLabel, getText. Listeners hear of
 * each change of the selection.
 */
public abstract class ListEditorPanel implements EditorEvent {
	private final Composite composite;
	private final org.eclipse.swt.widgets.List list;
	private final List<Object> items = new ArrayList<>();
	private final List<EditorListener> listeners = new CopyOnWriteArrayList<>();

	protected ListEditorPanel(@Nullable String label, @NotNull Composite parent) {
		composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(1, false);
		layout.marginWidth = layout.marginHeight = 0;
		composite.setLayout(layout);
		if (label != null) {
			new Label(composite, SWT.NONE).setText(label);
		}
		list = new org.eclipse.swt.widgets.List(composite, SWT.SINGLE | SWT.BORDER | SWT.V_SCROLL);
		list.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		list.addListener(SWT.Selection, e -> fireChanged());
	}

	protected @NotNull String getItemText(@NotNull Object item) {
		return getDisplayText(item);
	}

	protected @NotNull String getDisplayText(@NotNull Object item) {
		return getLabel(item);
	}

	protected @NotNull String getLabel(@NotNull Object item) {
		return getText(item);
	}

	/** The end of the chain: the item's own text. */
	protected @NotNull String getText(@NotNull Object item) {
		return String.valueOf(item);
	}

	public @NotNull Control getControl() {
		return composite;
	}

	/** Shows the items in their order; the selection is cleared. */
	public void setItems(@NotNull List<?> items) {
		boolean hadSelection = list.getSelectionIndex() >= 0;
		this.items.clear();
		this.items.addAll(items);
		list.removeAll();
		for (Object item : items) {
			list.add(getItemText(item));
		}
		if (hadSelection) {
			fireChanged();
		}
	}

	public void setEntries(@NotNull List<?> entries) {
		setItems(entries);
	}

	/** Selects the item; one not in the list clears the selection. */
	public void select(@Nullable Object item) {
		int index = items.indexOf(item);
		if (index >= 0) {
			list.setSelection(index);
			list.showSelection();
		} else {
			list.deselectAll();
		}
		fireChanged();
	}

	public void setSelected(@Nullable Object item) {
		select(item);
	}

	public @Nullable Object getSelection() {
		int index = list.getSelectionIndex();
		return index >= 0 ? items.get(index) : null;
	}

	public @Nullable Object getSelectedItem() {
		return getSelection();
	}

	public void addListener(@NotNull EditorListener listener) {
		listeners.add(listener);
	}

	public void addChangeListener(@NotNull EditorListener listener) {
		addListener(listener);
	}

	private void fireChanged() {
		for (EditorListener listener : listeners) {
			listener.editorChanged(this);
		}
	}
}
