package norterex;

import java.util.AbstractSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import com.miratra.common.gui.WindowMenuSupport;
import com.miratra.q.gui.Accelerator;
import org.eclipse.swt.SWT;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The ids known to a window, with their menu items and the actions registered under them. As a
 * set it holds the ids in the order they were first created or registered.
 */
public final class ActionRegistry extends AbstractSet<ActionId>
		implements ActionLookup, WindowMenuSupport.ItemRegistry<ActionId> {
	private final Set<ActionId> ids = new LinkedHashSet<>();
	private final Map<ActionId, MenuItemDefinition> items = new HashMap<>();
	private final Map<ActionId, ActionBase> actions = new HashMap<>();

	/** Creates the menu item of the id with the given label; an id has one item. */
	public @NotNull MenuItemDefinition createItem(@NotNull ActionId id, @NotNull String label) {
		MenuItemDefinition item = new MenuItemDefinition(id, label);
		items.put(id, item);
		ids.add(id);
		return item;
	}

	public @NotNull MenuItemDefinition register(@NotNull ActionId id, @NotNull String label) {
		return createItem(id, label);
	}

	/** Makes the action the one that runs for the id; a later registration replaces it. */
	public void register(@NotNull ActionBase action, @NotNull ActionId id) {
		action.setActionId(id);
		actions.put(id, action);
		ids.add(id);
	}

	/** Registers an action with the label and SWT accelerator (0 for none) that runs the runnable. */
	@Override
	public @NotNull ActionId register(@NotNull String label, int accelerator, @NotNull Runnable runnable) {
		ActionBase action = new ActionBase(label) {
			@Override
			protected void runAction() {
				runnable.run();
			}
		};
		if (accelerator != 0)
			action.setAccelerator(Accelerator.create(accelerator & SWT.MODIFIER_MASK, accelerator & ~SWT.MODIFIER_MASK));
		ActionId id = ActionId.of(label);
		register(action, id);
		return id;
	}

	/** The menu item created for the id, if any. */
	public @Nullable MenuItemDefinition getItem(@NotNull ActionId id) {
		return items.get(id);
	}

	@Override
	public @Nullable ActionBase get(@NotNull ActionId id) {
		return actions.get(id);
	}

	@Override
	public @Nullable Object getKey(@NotNull ActionId id) {
		ActionBase action = actions.get(id);
		return action != null ? action.getAccelerator() : null;
	}

	@Override
	public @NotNull Iterator<ActionId> iterator() {
		return ids.iterator();
	}

	@Override
	public int size() {
		return ids.size();
	}
}
