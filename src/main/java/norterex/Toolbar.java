package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.jetbrains.annotations.NotNull;

/**
 * The ids and separators of a toolbar, in order. fill creates an SWT tool item per action that the
 * lookup knows; an item shows the action's image or text, tooltip, enabled and check state, follows
 * their changes, and performs the action when chosen.
 */
public final class Toolbar {
	private static final int WIDE_SEPARATOR = 16;

	/** ActionId, or Boolean for a separator (true = wide). */
	private final List<Object> entries = new ArrayList<>();
	/** The ids the user hid (Edit > Customize), and each filled SWT toolbar with the Toolbar that fills it again when they change. */
	private static final Set<String> hidden = new HashSet<>();
	private static final Map<ToolBar, Toolbar> filled = new LinkedHashMap<>();
	private final List<ToolItem> created = new ArrayList<>();
	private ActionLookup lookup;

	public static void setHidden(@NotNull Collection<String> ids) {
		hidden.clear();
		hidden.addAll(ids);
		new LinkedHashMap<>(filled).forEach((bar, toolbar) -> {
			if (bar.getItemCount() == toolbar.created.size()) {
				for (ToolItem item : bar.getItems()) {
					item.dispose();
				}
				toolbar.fill(bar, toolbar.lookup);
				bar.getParent().layout();
			}
		});
	}

	/** The toolbar last filled into a toolbar of the shell, or null. */
	static Toolbar filledIn(@NotNull org.eclipse.swt.widgets.Shell shell) {
		for (Map.Entry<ToolBar, Toolbar> entry : filled.entrySet()) {
			if (entry.getKey().getShell() == shell) {
				return entry.getValue();
			}
		}
		return null;
	}

	List<ActionId> getIds() {
		final List<ActionId> ids = new ArrayList<>();
		entries.stream().filter(ActionId.class::isInstance).forEach(entry -> ids.add((ActionId)entry));
		return ids;
	}

	ActionLookup getLookup() {
		return lookup;
	}

	public void add(@NotNull ActionId id) {
		entries.add(id);
	}

	public void addAction(@NotNull ActionId id) {
		add(id);
	}

	public void addSeparator(boolean wide) {
		entries.add(wide);
	}

	public void populate(@NotNull ToolbarMenu target, @NotNull ActionLookup lookup) {
		fill(target.getToolBar(), lookup);
	}

	public void add(@NotNull ToolBarContent target, @NotNull ActionLookup lookup) {
		fill(target.getToolBar(), lookup);
	}

	public void fill(@NotNull ToolBar bar, @NotNull ActionLookup lookup) {
		this.lookup = lookup;
		created.clear();
		if (filled.put(bar, this) == null) {
			bar.addListener(SWT.Dispose, e -> filled.remove(bar));
		}
		for (Object entry : entries) {
			if (entry instanceof Boolean) {
				ToolItem separator = new ToolItem(bar, SWT.SEPARATOR);
				created.add(separator);
				if ((Boolean)entry) {
					separator.setWidth(WIDE_SEPARATOR);
				}
				continue;
			}
			ActionBase action = lookup.get((ActionId)entry);
			if (action != null && !hidden.contains(((ActionId)entry).getId())) {
				created.add(createItem(bar, action));
			}
		}
	}

	static ToolItem createItem(@NotNull ToolBar bar, @NotNull ActionBase action) {
		ToolItem item = new ToolItem(bar, action.isCheckable() ? SWT.CHECK : SWT.PUSH);
		ActionPropertyListener update = property -> {
			if (item.isDisposed()) {
				return;
			}
			if (action.getImage() != null) {
				item.setImage(action.getImage());
			}
			else {
				item.setText(action.getText());
			}
			item.setToolTipText(action.getToolTip());
			item.setEnabled(action.isEnabled());
			if (action.isCheckable()) {
				item.setSelection(action.isChecked());
			}
		};
		update.onSettingChanged("");
		action.addPropertyListener(update);
		item.addListener(SWT.Dispose, e -> action.removePropertyListener(update));
		item.addListener(SWT.Selection, e -> {
			if (action.isCheckable()) {
				action.setChecked(item.getSelection());
			}
			if (action.isEnabled()) {
				action.perform();
			}
		});
		return item;
	}
}
