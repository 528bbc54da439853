/*
 * Supplies display labels for action ids by reading the menu bar and the action registry of one
 * MenuFactory.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class ActionLabels implements ActionLabelProvider {
	final MenuFactory owner;

	ActionLabels(MenuFactory owner) {
		this.owner = owner;
	}

	@NotNull
	@Override
	public String format(@NotNull ActionId id) {
		final String label = MenuLabels.getLabel(id, owner.menuBar, owner.actions);

		return label;
	}
}
