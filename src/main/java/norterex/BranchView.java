/*
 * Keeps an unfiltered item list and derives the shown rows on demand in getItems, so a filter or
 * sort change only needs reload to push them into the table. The SWT controls exist only after
 * createControl. Before that, selection and content are kept in fields, and reload, setSelection
 * and showContent skip the widgets. Listeners get fireChanged after reloads, selection changes,
 * content changes and table selection events, and read the state back through the getters. The
 * context menu is rebuilt from the action items once both a table and an action lookup exist.
 */
package norterex;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.q.gui.Listener;
import com.miratra.q.gui.OptionGroup;

/**
 * The model and view of a branch options panel: its items in a table (filtered and sorted), the
 * selected one, and below it the content loaded for the selection or a busy note. Listeners are
 * told when the items or the selection change.
 */
public final class BranchView {
	/**
	 * Serves both as the table's column and as the text that the filter and the name sort compare.
	 */
	final TextColumn<Object> labelProvider = new TextColumn<Object>("Name") {
	};
	private final Catalog catalog;
	private final List items = new ArrayList();
	private final List<Listener> listeners = new ArrayList<>();
	private SortOrder sortOrder = SortOrder.AS_IS;
	/**
	 * Kept lowercase so the contains check in getItems ignores case; the empty string keeps every
	 * item.
	 */
	private String filterValue = "";
	private ActionLookup actions;
	private Object selection;
	private Object content;
	private boolean busy;
	private Composite control;
	private Label contentLabel;
	TableView table;

	BranchView(@NotNull Catalog catalog, @Nullable BranchOptions options, @NotNull ExtendedSource source) {
		this.catalog = catalog;
	}

	public boolean isDisposed() {
		return control != null && control.isDisposed();
	}

	/** The items passing the filter, in sort order. */
	@NotNull
	public List getItems() {
		final List result = new ArrayList();
		for (Object item : items) {
			// Each label is lowercased here too, so the filter "fe" keeps an item labelled
			// Feature/x.
			if (labelProvider.getLabel(item).toLowerCase().contains(filterValue)) {
				result.add(item);
			}
		}
		// AS_IS leaves the comparator null and keeps insertion order; BY_DATE uses the catalog's
		// comparator.
		final Comparator comparator = sortOrder == SortOrder.BY_NAME ? Comparator.comparing(labelProvider::getLabel)
				: sortOrder == SortOrder.BY_DATE ? catalog.getComparator() : null;
		if (comparator != null) {
			result.sort(comparator);
		}
		return result;
	}

	@NotNull
	public Set getItemSet() {
		return new LinkedHashSet(getItems());
	}

	@NotNull
	public Set getAllItems() {
		return new LinkedHashSet(items);
	}

	public void addItem(@NotNull ActionBase item) {
		items.add(item);
		installMenu();
		reload();
	}

	@Nullable
	public Object getSelectedValue() {
		// Once the table exists and is not disposed, its selection wins over the stored field,
		// which a user's click on a row does not update.
		return table != null && !table.isDisposed() ? table.getSelectedItem() : selection;
	}

	/** What the content of the selection is loaded for. */
	@Nullable
	public Object getState() {
		return getSelectedValue();
	}

	public void setSelection(@Nullable Object value) {
		selection = value;
		if (table != null && !table.isDisposed()) {
			table.select(value);
		}
		fireChanged();
	}

	public void setSortOrder(@NotNull SortOrder sortOrder) {
		this.sortOrder = sortOrder;
		reload();
	}

	public void setModel(@NotNull ItemModel model) {
		reload();
	}

	/** The table's context menu then offers the items that are actions. */
	public void attachHandler(@Nullable EventSource source, @NotNull ActionLookup lookup) {
		actions = lookup;
		installMenu();
	}

	private void installMenu() {
		if (table == null || actions == null) {
			return;
		}
		final List menuItems = new ArrayList();
		// Only ActionBase items go into the menu; other items stay in the table without a menu
		// entry.
		for (Object item : items) {
			if (item instanceof ActionBase) {
				menuItems.add(item);
			}
		}
		table.setContextMenu(new ContextMenuBuilder(this, null, actions, menuItems));
	}

	/** Shows the items whose label contains value (ignoring case), then runs the callback. */
	public void applyFilter(@NotNull String filter, @NotNull String value, @NotNull Runnable callback) {
		filterValue = value.toLowerCase();
		reload();
		callback.run();
	}

	/** Shows the items again. */
	public void reload() {
		if (table != null && !table.isDisposed()) {
			// The table's current selection is applied again after setEntries replaces the rows;
			// without one, the stored selection is used.
			final Object selected = table.getSelectedItem();
			table.setEntries(getItems());
			table.select(selected != null ? selected : selection);
		}
		fireChanged();
	}

	/** Tells the listeners, which can read it with getContent. */
	public void setContent(@Nullable Object content) {
		this.content = content;
		// Setting content ends the busy state, so a setBusy(true) before loading is cleared when
		// the result arrives.
		busy = false;
		showContent();
		fireChanged();
	}

	@Nullable
	public Object getContent() {
		return content;
	}

	public void setBusy(boolean busy) {
		this.busy = busy;
		showContent();
	}

	private void showContent() {
		if (contentLabel != null && !contentLabel.isDisposed()) {
			contentLabel.setText(busy ? "Loading" + Images.ELLIPSIS : content != null ? String.valueOf(content) : "");
		}
	}

	@NotNull
	public Control createControl(@NotNull Composite parent) {
		control = new Composite(parent, SWT.NONE);
		control.setLayout(new GridLayout(1, false));
		table = new TableView(true, control);
		table.addColumn(labelProvider, true, 0);
		table.initialize();
		table.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		// Table selection changes reach the listeners without updating the selection field.
		table.addSelectionListener(this::fireChanged);
		// Invokes the selected item only if it is an enabled action; any other selection does
		// nothing.
		table.addHeaderAction(new ActionBase() {
			@Override
			protected void perform() {
				final Object selected = table.getSelectedItem();
				if (selected instanceof ActionBase && ((ActionBase)selected).isActionEnabled()) {
					((ActionBase)selected).invoke();
				}
			}
		}, null);
		contentLabel = new Label(control, SWT.WRAP);
		contentLabel.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		// The menu and rows can be installed only now, because earlier calls returned while table
		// was null.
		installMenu();
		reload();
		showContent();
		return control;
	}

	/** The panel's options: sorting the items by name. */
	@NotNull
	public OptionGroup createOptionsGroup(int style, @Nullable String helpText) {
		// Uses control as the parent, so createControl must have run first.
		final OptionGroup group = new OptionGroup(control, "Options");
		// The option toggles between BY_NAME and AS_IS, so a BY_DATE order becomes BY_NAME when it
		// is chosen.
		group.addOption("Sort by name", sortOrder == SortOrder.BY_NAME, () -> setSortOrder(sortOrder == SortOrder.BY_NAME ? SortOrder.AS_IS : SortOrder.BY_NAME));
		if (helpText != null) {
			group.getControl().setToolTipText(helpText);
		}
		return group;
	}

	public void addListener(@NotNull Listener listener) {
		listeners.add(listener);
	}

	private void fireChanged() {
		for (Listener listener : new ArrayList<>(listeners)) {
			listener.changed(this);
		}
	}
}
