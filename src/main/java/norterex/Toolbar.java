package norterex;

import java.util.ArrayList;
import java.util.List;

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
		for (Object entry : entries) {
			if (entry instanceof Boolean) {
				ToolItem separator = new ToolItem(bar, SWT.SEPARATOR);
				if ((Boolean)entry) {
					separator.setWidth(WIDE_SEPARATOR);
				}
				continue;
			}
			ActionBase action = lookup.get((ActionId)entry);
			if (action != null) {
				createItem(bar, action);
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
