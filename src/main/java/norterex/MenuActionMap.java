package norterex;

import java.util.LinkedHashMap;
import java.util.Map;

import com.miratra.q.gui.Accelerator;

/**
 * The actions of one menu by id: the added ones, else the provider's. finish gives them their key
 * bindings and registers them with the window; later additions are registered at once.
 */
final class MenuActionMap {
	private final ActionRegistry registry;
	private final Map<ActionId, Accelerator> bindings;
	private final Map<ActionId, ActionBase> items;
	private boolean finished;

	MenuActionMap(ActionRegistry registry, ActionsProvider provider, Map<ActionId, Accelerator> bindings) {
		this.registry = registry;
		this.bindings = bindings;
		this.items = new Items(registry, provider);
	}

	/** The added actions, else the provider's; the registry holds the ids' menu items (labels, accelerators). */
	static final class Items extends LinkedHashMap<ActionId, ActionBase> {
		final ActionRegistry registry;
		private final ActionsProvider provider;

		Items(ActionRegistry registry, ActionsProvider provider) {
			this.registry = registry;
			this.provider = provider;
		}

		@Override
		public ActionBase get(Object id) {
			ActionBase action = super.get(id);
			return action != null ? action : provider.get((ActionId)id);
		}
	}

	void add(ActionId id, ActionBase action) {
		items.put(id, action);
		if (finished)
			register(id, action);
	}

	void finish() {
		finished = true;
		items.forEach(this::register);
	}

	Map<ActionId, ActionBase> getItems() {
		return items;
	}

	private void register(ActionId id, ActionBase action) {
		Accelerator key = bindings.get(id);
		if (key != null)
			action.setAccelerator(key);
		registry.register(action, id);
	}
}
